/*
 * Accepts only BPSubProcessPart instances; null and every other object are rejected.
 */
package com.lanronia.ui.domain.bp.diagrams.properties.tabbed;

import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubProcessPart;

import org.eclipse.jface.viewers.IFilter;

public class FormatSubProcessFilter implements IFilter 
{
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IFilter#select(java.lang.Object)
	 */
	public boolean select(Object toTest) 
	{
		if (toTest instanceof BPSubProcessPart) 
		{
			return true;
		}
		return false;
	}
}
