package com.lanronia.ui.infrastructure.dialogs.support;

import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewAddableItem;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;

/**
 * Class to implement sorting of rows for UMF grid editors.
 */
public class UMFTableViewer extends TableViewer {
	
	private boolean isSorting = false;
	/**
	 * Row order is kept between refreshes. getSortedChildrenList returns this live list, so
	 * callers see later changes.
	 */
	private ArrayList sortedChildrenList = new ArrayList();

	/**
	 * Constructor of UMFTableViewer object.
	 * @param table to which the TableViewer is linked to
	 */
	public UMFTableViewer(Table table) {
		super(table);
	}
	
	public void setIsSorting(boolean isSorting) {
		this.isSorting = isSorting;
	}
	
	public ArrayList getSortedChildrenList() {	
		return sortedChildrenList;
	}

	/*
	 * Override from the base class to compute and retrieve the list of children for parent object.
	 */
	@Override
	public Object[] getSortedChildren(Object parent) {
		
		Object[] sortedChildren = super.getSortedChildren(parent);
		
		// First fill means an empty list while the base class returns rows. An empty result leaves
		// the list as it is.
		boolean isInitializing = (sortedChildrenList.isEmpty() && (sortedChildren.length > 0));
		if (isSorting || isInitializing) {
			// Sorting or first fill: take the order computed by the base class.
			sortedChildrenList.clear();
			sortedChildrenList.addAll(Arrays.asList(sortedChildren));
		}
		else {
			// Refresh: keep the current order and only sync added or removed rows.
			Object[] children = super.getFilteredChildren(parent);		
			
			// Only the counts are compared, so an edit that keeps the count the same leaves the
			// stored order unchanged.
			if (sortedChildrenList.size() < children.length) {
				// The children array has more items than sortedChildrenList (a new item was just added).
				appendChildrenToList(children);
			}
			else if (sortedChildrenList.size() > children.length) {
				// The children array has less items than sortedChildrenList (a delete operation was executed).
				removeChildrenFromList(children);
			}
		}
		return sortedChildrenList.toArray();
	}

	private void appendChildrenToList(Object[] filteredChildren) {
		
		// Must remove possible obsolete GridViewAddableItem
		removeObsoleteAddableItem();
		
		// The addable row was just removed and, if still among the filtered children, is
		// re-appended with the new rows at the end. Existing rows keep their positions.
		for (int i=0; i < filteredChildren.length; i++) {
			Object child = filteredChildren[i];
			if (!sortedChildrenList.contains(child))
				sortedChildrenList.add(child);			
		}
	}
	
	private void removeChildrenFromList(Object[] filteredChildren) {
		
		ArrayList itemsToRemove = new ArrayList();
		ArrayList filteredChildrenList = new ArrayList();

		filteredChildrenList.addAll(Arrays.asList(filteredChildren));
		
		Iterator it = sortedChildrenList.iterator();
		while (it.hasNext()) {
			Object child = (Object)it.next();
			// Every stored row must be a GridViewItem, because the cast below fails for anything
			// else.
			if (!filteredChildrenList.contains(child)) {
				// Don't remove the GridViewAddableItem, even if it's not in the filteredChildrenList
				Object element = ((GridViewItem) child).getElement();
				if (element instanceof GridViewAddableItem) {
					continue;
				}
				itemsToRemove.add(child);
			}
		}			
		sortedChildrenList.removeAll(itemsToRemove);
	}
	
	private void removeObsoleteAddableItem() {
		
		Iterator it = sortedChildrenList.iterator();
		Object addableItem = null;
		while (it.hasNext()) {
			Object item = (Object)it.next();
			Object element = ((GridViewItem) item).getElement();
			if (element instanceof GridViewAddableItem) {
				addableItem = item;
				// Only the first addable row found is removed.
				break;
			}
		}
		if (addableItem != null)
			sortedChildrenList.remove(addableItem);
	}
	
}
