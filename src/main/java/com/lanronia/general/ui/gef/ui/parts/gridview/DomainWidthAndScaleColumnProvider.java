/*
 * Shared base for the width and scale columns. Edits propagate when the domain enforces width and
 * scale, and input must parse as an int.
 */
package com.lanronia.general.ui.gef.ui.parts.gridview;

import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IDomain;

public abstract class DomainWidthAndScaleColumnProvider extends DomainPropertyColumnProvider
{

	@Override
	protected boolean needPropagation(IBindable element) 
	{
		return ((IDomain)element).isEnforceWidthAndScale();
	}

	@Override
	public void modify(Object element, Object value)
	{
		try
		{
		// Parsing and reformatting turns "007" into "7"; text such as "abc" or " 7" throws and the
		// edit is dropped.
		if (value instanceof String)
			super.modify(element, Integer.toString(Integer.parseInt((String)value)));
		}
		catch (NumberFormatException ex)
		{
			return;
		}
		
	}


}
