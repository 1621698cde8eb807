/*
 * Holds one exported cell's text, plus flags marking bold text or a row-number cell.
 */
package com.lanronia.ui.infrastructure.export;

public class ExportAttribute {
	
	/**
	 * The CSV export writes this text after turning CRLF breaks into LF.
	 */
	public String text;
	public boolean bold = false;
	public boolean isRowNumber = false;
	

	public ExportAttribute(String newText){
		text = newText;
	}
	

}
