/*
 * Adapts grid cells to model elements: subclasses supply how an element's value is read, written
 * and whether it may be edited. The shared helpers first unwrap an ElementTreeElement or pass an
 * IElement through, so callers can hand in either row form.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;

public abstract class CellModifyListener {
    public abstract Object getValue(IElement element);

    public abstract void modify(Object element, Object value);

    public abstract boolean canModify(Object element);

    /**
     * Goes through extractElement, so an unsupported row object reaches getValue as null; the
     * result of getValue must not be null, since toString is called on it.
     */
    public String getValueAsString(Object element) {
        return getValue(extractElement(element)).toString();
    }

    /**
     * Returns null for any object that is neither an ElementTreeElement nor an IElement;
     * subclasses' getValue(IElement) must cope with that null.
     */
    protected static IElement extractElement(Object object) {
        if (object instanceof ElementTreeElement) {
            return ((ElementTreeElement) object).getElement();
        } else if (object instanceof IElement) {
            return (IElement) object;
        }

        return null;
    }

    public Object getValue(Object object) {
        return getValue(extractElement(object));
    }

}
