package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.List;

/**
 * This interface should be implemented by those elements that can have mappings from another element.
 * 
 */
public interface IMappingTarget extends IElement {

    /**
     * Gets the mappings from this element, if any. Ownership of these mappings does not change, and this method should
     * not be used when it is the intention to cache this mapping for deleting later.
     * 
     * @return A List of IMapping.
     */
    public List<IMapping> getMappings();

}
