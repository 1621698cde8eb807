/*
 * Grid column for a domain's width, saved under "width". It goes through the width-and-scale base,
 * so input must be an integer.
 */
package com.lanronia.general.ui.gef.ui.parts.gridview;

import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.Domain;
import com.lanronia.general.infrastructure.core.IDomain;

public class DomainWidthColumnProvider extends DomainWidthAndScaleColumnProvider
{

	@Override
	public Object getValue(Object element) 
	{
		if (element instanceof IDomain) 
		{
			// Unlike the scale column, it shows the stored width even when the data type allows
			// none.
			return Integer.toString(((Domain) element).getWidth());
		}
		return "";
	}

	@Override
	public boolean canModify(Object element) 
	{
		// Editing needs a data type that allows a width, and the element must be an IDomain.
		DataTypeEnum dataType = ((IDomain) element).getDataType();
		return dataType.isValidForWidth();
	}

	@Override
	protected String getCommandLabel() 
	{
		return "Change Width";
	}

	@Override
	protected String getProperty() 
	{
		return "width";
	}

}
