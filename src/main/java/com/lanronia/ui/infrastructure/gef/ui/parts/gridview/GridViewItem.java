package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.export.IExportHeader;
import com.lanronia.ui.infrastructure.views.model.Deletable;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Overall wrapper class for items displayed in the Grid View
 */
public class GridViewItem implements IAdaptable, IExportHeader, Deletable {
	/**
	 * Wrapped object displayed in the grid view.
	 */
	private Object element;
	
	/**
	 * Parent heading which this object is listed under
	 */
	private GridViewHeading heading;
	
	/**
	 * Constructs a new wrapper object for the given element
	 * @param element Wrapped object to be displayed in the grid view
	 */
	public GridViewItem(Object element) {
		this.element = element;
	}
	
	/**
	 * Wrapped object to be displayed in the grid view.
	 * @return Object to be displayed in the grid view
	 */
	public Object getElement() {
		return element;
	}
	
	/**
	 * Sets the heading which this item is listed under
	 * @param heading Heading which this item is listed under
	 */
	protected void setHeading(GridViewHeading heading) {
		this.heading = heading;
	}
	
	/**
	 * Returns the heading which this item is listed under
	 * @return GridViewHeading
	 */
	public GridViewHeading getHeading() {
		return heading;
	}
	
	/**
	 * Delegates to wrapped element's implementation of {@link IAdaptable#getAdapter(Class)}
	 * @param adapter Type requested
	 * @return Object adapter for given class or null
	 */
	public Object getAdapter(Class adapter) {
		// The element itself is returned when it already has the requested type, before any
		// delegation.
		if (adapter.isInstance(element)) {
			return element;
		}
		else if (element instanceof IAdaptable) {
			return ((IAdaptable)element).getAdapter(adapter);
		}
		return null;
	}

	public boolean equals(Object obj) {
		if (obj instanceof GridViewItem) {
			// Two wrappers are equal only when they wrap the identical element object, whatever
			// their headings.
			if (((GridViewItem)obj).getElement() == getElement()) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			// Against anything other than a GridViewItem, this falls back to Object identity.
			return super.equals(obj);
		}
	}

    /**
     * The header column is always column 0.
     */
    public int getHeaderColumn()
    {
        return 0;
    }
    /**
     * True if this item may be deleted
     */
	public boolean isDeletable() {
		// Only IElement wrappers can be deleted, and only when the element itself reports it is
		// deletable.
		if (element instanceof IElement && ((IElement)element).isDeletable()) {
			return true;
		}
		return false;
	}
    /**
     * Delete the item.
     * Returns true if supported.
     */
	public boolean delete() {
		// Returns true for any IElement after asking it to delete itself. Other wrappers are left
		// untouched and yield false.
		if (element instanceof IElement) {
			((IElement)element).delete();
			return true;
		}
		return false;
	}

}
