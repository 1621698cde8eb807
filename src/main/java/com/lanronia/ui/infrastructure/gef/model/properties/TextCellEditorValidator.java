/*
 * Accepts any String cell-editor value and rejects everything else, including null, by returning a
 * fixed error message.
 */
package com.lanronia.ui.infrastructure.gef.model.properties;

import org.eclipse.jface.viewers.ICellEditorValidator;

public class TextCellEditorValidator implements ICellEditorValidator{

	public static TextCellEditorValidator INSTANCE = new TextCellEditorValidator();
	
	public String isValid(Object value) {
		if(value instanceof String){
			return null;
		} 
		return "Not a String";
	}

}
