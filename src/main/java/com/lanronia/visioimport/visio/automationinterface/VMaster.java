/*
 * Wraps a Visio Master that is passed in directly and reads its NameU string property.
 */
package com.lanronia.visioimport.visio.automationinterface;

import org.eclipse.swt.ole.win32.OleAutomation;

public class VMaster extends VObject 
{
	// Object (Visio.Master)
	public static final String OBJECT = "Master";	
	
	// Properties
	public static final String PROPERTY_NAME_U = "NameU";

	/**
	 * @param automation
	 */
	public VMaster(OleAutomation automation) 
	{
		setAutomation(automation);
	}

	// Properties
	/**
	 * @param automation
	 * @return String
	 */
	public static String getNameU(OleAutomation automation)
	{
		// NameU is read through the shared string property helper.
		return getStringProperty(automation, PROPERTY_NAME_U);
	}
	/**
	 * @return String
	 */
	public String getNameU()
	{
		return getNameU(getAutomation());
	}
}
