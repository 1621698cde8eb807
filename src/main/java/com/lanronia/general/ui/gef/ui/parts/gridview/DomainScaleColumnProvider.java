/*
 * Grid column for a domain's scale. Edits must be integer text and are stored under "scale".
 */
package com.lanronia.general.ui.gef.ui.parts.gridview;

import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.Domain;
import com.lanronia.general.infrastructure.core.IDomain;

public class DomainScaleColumnProvider extends DomainWidthAndScaleColumnProvider
{

	@Override
	public Object getValue(Object element) 
	{
		if (element instanceof IDomain) 
		{
			// When the data type allows no scale, the cell shows "0" whatever scale is stored.
			if(!canModify(element))
				return "0";
			return Integer.toString(((Domain) element).getScale());
		}
		return "";
	}
	
	@Override
	public boolean canModify(Object element) 
	{
		// There is no type check, so callers must pass an IDomain.
		DataTypeEnum dataType = ((IDomain) element).getDataType();
		return dataType.isValidForScale();
	}
	@Override
	protected String getCommandLabel() 
	{
		return "Change Scale";
	}

	@Override
	protected String getProperty() 
	{
		return "scale";
	}

}
