/*
 * Contract for a named Visio property whose value is read as a string from an OLE automation
 * object, and which reports whether it is a display property.
 */
package com.lanronia.visioimport.visio.automationinterface;

import com.lanronia.visioimport.dataprocessor.DataProcessingContext;

import org.eclipse.swt.ole.win32.OleAutomation;

public interface IVProperty
{
    abstract String getPropertyName();

	abstract String getPropertyValue(OleAutomation oleAutoDoc, DataProcessingContext context);
		
	public boolean isDisplayProperty() ;
}
