package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

/**
 * This interface represents a mapping, based on either physical or conceptual relationships, from the source element
 * to the target element.
 * 
 */
public interface IMapping extends IGeneralRelationship {

    /**
     * Gets the source element from which this mapping is established.
     * 
     * @return the source element.
     */
    public IElement getSource();

}
