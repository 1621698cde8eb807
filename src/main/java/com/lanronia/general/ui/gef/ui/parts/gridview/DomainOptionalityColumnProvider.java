/*
 * Grid column for a domain's optionality. It shows and offers Optionality values and saves them
 * under "optionality". The change is pushed to bound targets only when the domain enforces
 * optionality.
 */
package com.lanronia.general.ui.gef.ui.parts.gridview;

import com.lanronia.general.infrastructure.core.Domain;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.general.infrastructure.core.Optionality;

public class DomainOptionalityColumnProvider extends DomainPropertyColumnProvider
{

	@Override
	public Object getValue(Object element) 
	{
		if (element instanceof IDomain) 
			return ((Domain) element).getOptionality().toString();
		// Elements that are not domains show an empty cell.
		return "";
	}
	
	@Override
	public Object[] getAllowedValues() 
	{
		return Optionality.asArray();
	}

	@Override
	protected String getCommandLabel() 
	{
		return "Change Optionality";
	}

	@Override
	protected String getProperty() 
	{
		return "optionality";
	}

	@Override
	protected boolean needPropagation(IBindable element) 
	{
		return ((IDomain)element).isEnforceOptionality();
	}
	
	
	
}
