package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.CommunityEditionHiddenElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;

/**
 * This interface represents a conceptual association, or link, between two business elements. Links indicate a
 * conceptual relationship between elements and do not have any physical significance. Possible uses of Links are:
 * 
 * - to indicate where two elements are related in the context of a particular ESM relationship - to denote an
 * unspecified relationship that needs later specification - to denote a relationship in text.
 * 
 * 
 */
public interface ILink extends IGeneralRelationship, INamed, INameSyncElement, CommunityEditionHiddenElement {

    /**
     * Gets the link type.
     * 
     * @return the link type.
     */
    public LinkType getLinkType();

}
