/*
 * Accepts only BPDataObjectPart instances; null and every other object are rejected.
 */
package com.lanronia.ui.domain.bp.diagrams.properties.tabbed;

import com.lanronia.ui.domain.bp.diagrams.editparts.BPDataObjectPart;

import org.eclipse.jface.viewers.IFilter;

public class DataObjectFilter implements IFilter 
{
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IFilter#select(java.lang.Object)
	 */
	public boolean select(Object toTest) 
	{
		if (toTest instanceof BPDataObjectPart) 
		{
			return true;
		}
		return false;
	}
}
