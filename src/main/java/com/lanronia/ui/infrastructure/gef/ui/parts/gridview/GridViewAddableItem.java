/*
 * Placeholder row for the grid view: it holds a new, unattached element together with the parent
 * it would be created under and a display type name, for example "Business Rule".
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

public class GridViewAddableItem {
    private IElement target;
    private IElement parent;
    private String elementType;

    /**
     * The content provider passes a newly constructed element, the folder's element as parent, and
     * the spaced display name as type.
     */
    public GridViewAddableItem(IElement object, IElement parent, String type) {
        this.target = object;
        this.parent = parent;
        elementType = type;
    }
    
    public IElement getElement() {
    	return target;
    }
    
    public IElement getParent() {
    	return parent;
    }
    
    public String getType() {
    	return elementType;
    }
    
}
