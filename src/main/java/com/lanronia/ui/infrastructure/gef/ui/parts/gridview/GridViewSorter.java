package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.ElementNameCollator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorter for grid view table.
 * Sections are sorted by name,
 * and elements in sections are compared by their string value.
 */
public class GridViewSorter extends ViewerSorter {
	
	/**
	 * Constructs a new sorter using the element name collator
	 */
	public GridViewSorter() {
		super(new ElementNameCollator());
	}
	
	/**
	 * @see ViewerSorter#compare(Viewer, Object, Object)
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		GridViewHeading h1 = null;
		GridViewHeading h2 = null;
		// Items are unwrapped to their elements, but their headings are kept for section ordering.
		if (e1 instanceof GridViewItem) {
			h1 = ((GridViewItem)e1).getHeading();
			e1 = ((GridViewItem)e1).getElement();
		}
		if (e2 instanceof GridViewItem) {
			h2 = ((GridViewItem)e2).getHeading();
			e2 = ((GridViewItem)e2).getElement();
		}
		// Addable entries are checked before any heading test, so they sort after every other row.
		if (e1 instanceof GridViewAddableItem) {
			return 1;
		}
		if (e2 instanceof GridViewAddableItem) {
			return -1;
		}
		// Rows without a heading come before rows that have one.
		if (h1 == null && h2 != null) {
			return -1;
		}
		if (h1 != null && h2 == null) {
			return 1;
		}
		
		// if different sections, sort by name...
		if (h1 != null && h2 != null && !h1.getText().equals(h2.getText())) {
			return h1.getText().compareTo(h2.getText());
		}
		// else perform string compare on items
		return performStringCompare(e1, e2);
	}
	
	/**
	 * Performs string comparison on the given elements
	 * @param item1 first item in string comparison
	 * @param item2 second item in string comparison
	 * @return negative value if item1 is less than item2,
	 *         0 if item1 is equal to item2, or positive value
	 *         if item1 is greater than item2
	 */
	protected int performStringCompare(Object item1, Object item2) {
		// Elements are compared through their toString values using the element name collator.
		return getComparator().compare(item1.toString(), item2.toString()); 
	}
}
