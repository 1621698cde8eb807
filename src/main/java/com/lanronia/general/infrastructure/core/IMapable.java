package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

/**
 * This interface should be implemented by those elements that can be mapped to another element.
 * 
 */
public interface IMapable extends IElement {

    /**
     * Gets the first mapping from this element, if any. Ownership of this mapping does not change, and this method
     * should not be used when it is the intention to cache this mapping for deleting later.
     * 
     * @return the IMapping.
     */
    public IMapping getMapping();

}
