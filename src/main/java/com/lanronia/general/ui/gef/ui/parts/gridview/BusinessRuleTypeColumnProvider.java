/*
 * Grid column for a business rule's type. getValue shows the type as a string, getAllowedValues
 * offers BusinessRuleType.asArray, and modify writes the chosen string to the "type" attribute
 * through GridViewTableHelper.setAttribute.
 */
package com.lanronia.general.ui.gef.ui.parts.gridview;

import com.lanronia.general.infrastructure.core.BusinessRule;
import com.lanronia.general.infrastructure.core.BusinessRuleType;
import com.lanronia.general.infrastructure.core.IBusinessRule;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewTableHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumnDataProvider;

public class BusinessRuleTypeColumnProvider extends GridViewColumnDataProvider
{
	/**
	 * Returned class of elements 
	 */
	@Override
	public Class getSupportedClass() 
	{
		return IBusinessRule.class;
	}
	
	@Override
	public Object getValue(Object element) 
	{
		if (element instanceof IBusinessRule) 
		{
			return ((BusinessRule) element).getType().toString();
		}
		// Elements that are not business rules show an empty cell.
		return "";
	}
	
	@Override
	public void modify(Object element, Object value) 
	{
		// Edits are not propagated to any binding target; non-string values and other element
		// types are ignored.
		if (element instanceof IBusinessRule && value instanceof String) 
			GridViewTableHelper.setAttribute((BaseElement) element, "Change Rule Type", "type", (String) value);
	}
		
	@Override
	public Object[] getAllowedValues() 
	{
		return BusinessRuleType.asArray();
	}
	
}
