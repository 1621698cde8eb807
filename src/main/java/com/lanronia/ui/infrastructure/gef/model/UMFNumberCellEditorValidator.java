/*
 * Accepts cell editor input only when it parses as an integer and returns an error message
 * otherwise; one lazily created instance is shared.
 */
package com.lanronia.ui.infrastructure.gef.model;

import org.eclipse.jface.viewers.ICellEditorValidator;

public class UMFNumberCellEditorValidator implements
		ICellEditorValidator {
	

	private static UMFNumberCellEditorValidator instance;
	
	public static UMFNumberCellEditorValidator instance() {
		if (instance == null) {
			instance = new UMFNumberCellEditorValidator();
		}
		return instance;
	}
	
	public String isValid(Object value)
	{
		try
		{
			Integer.valueOf((String) value);
			// Null tells the cell editor the value is valid.
			return null;
		}
		catch (NumberFormatException e)
		{
			return "Not A Number";
		}

	}
	
}
