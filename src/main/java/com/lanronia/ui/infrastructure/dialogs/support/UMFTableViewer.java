package com.lanronia.ui.infrastructure.dialogs.support;

import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewAddableItem;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;

/**
 * This table viewer keeps its own order of children instead of relying only on the
 * underlying Eclipse sorting and filtering.
 */
public class UMFTableViewer extends TableViewer {
	
	/**
	 * When true, every getSortedChildren call takes the viewer's sort order. When false, the
	 * current list order is kept.
	 */
	private boolean isSorting = false;
	
	private ArrayList sortedChildrenList = new ArrayList();
	
	public UMFTableViewer(Table table)
	{
		super (table);
	}
	
	/**
	 * Set the sorting flag
	 * @param isSorting
	 */
	public void setIsSorting(boolean isSorting)
	{
		this.isSorting = isSorting;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getSortedChildrenList()
	{
		return this.sortedChildrenList;
	}
	
	@Override
	public Object[] getSortedChildren(Object parent)
	{
		Object[] sortedChildren = super.getSortedChildren(parent);
		
		// Take the sorted order when the list is filled for the first time
		boolean isInitializing = this.sortedChildrenList.isEmpty() && sortedChildren.length > 0;
		
		if(this.isSorting || isInitializing)
		{
			this.sortedChildrenList.clear();
			this.sortedChildrenList.addAll(Arrays.asList(sortedChildren));
		}
		else
		{
			// Keep the current order, only adding or removing changed children
			Object[] children = super.getFilteredChildren(parent);
			// Only the counts are compared. A change that keeps the count, such as one child
			// replacing another, leaves the list as it is.
			if(this.sortedChildrenList.size() < children.length)
			{
				this.appendChildrenToList(children);
			}
			else if(this.sortedChildrenList.size() > children.length)
			{
				this.removeChildrenFromList(children);
			}
		}
		
		return this.sortedChildrenList.toArray();
	}
	
	private void appendChildrenToList(Object[] filteredChildren)
	{
		// The addable item is taken out first, so if it is still among the filtered children it is
		// appended again at the end.
		this.removeObsoleteAddableItem();
		
		for(int childIndex = 0; childIndex < filteredChildren.length; ++childIndex)
		{
			Object child = filteredChildren[childIndex];
			// Matching uses equals, so children already in the list are not added twice.
			if(!this.sortedChildrenList.contains(child))
			{
				this.sortedChildrenList.add(child);
			}
		}
	}
	
	// Removes children that are no longer present, keeping addable items.
	private void removeChildrenFromList(Object[] filteredChildren)
	{
		ArrayList itemsToRemove = new ArrayList();
		
		ArrayList filteredChildrenList = new ArrayList();
		filteredChildrenList.addAll(Arrays.asList(filteredChildren));
		
		for(Object object : this.sortedChildrenList)
		{
			if(!filteredChildrenList.contains(object))
			{
				// Every entry is cast to GridViewItem. Addable items stay even when they are no
				// longer among the filtered children.
				Object element = ((GridViewItem)object).getElement();
				if (element instanceof GridViewAddableItem)	continue;
				
				itemsToRemove.add(object);
			}
		}
		this.sortedChildrenList.removeAll(itemsToRemove);
	}
	
	private void removeObsoleteAddableItem()
	{
		Object addableItem = null;
		for(Object object : this.sortedChildrenList)
		{
			Object element = ((GridViewItem)object).getElement();
			if (element instanceof GridViewAddableItem)
			{
				addableItem = object;
				break;
			}
		}
		
		if(addableItem != null)
		{
			this.sortedChildrenList.remove(addableItem);
		}
	}
}
