/*
 * Wraps a Visio Connect and returns the shape on its ToSheet side as a VShape.
 */
package com.lanronia.visioimport.visio.automationinterface;

import org.eclipse.swt.ole.win32.OleAutomation;

public class VConnect extends VObject
{
	// Object (Visio.Connect)
	public static final String OBJECT = "Connect";	

	// Properties
	public static final String PROPERTY_TO_SHEET = "ToSheet";	// VShape

	/**
	 * @param automation
	 */
	public VConnect(OleAutomation automation)
	{
		super();

	setAutomation(automation);
	}

	// Properties
	/**
	 * @param automation
	 * @return VShape
	 */
	public static VShape getToSheet(OleAutomation automation)
	{
		VShape resultObj = null;
		OleAutomation resultAuto = null;

		// Whatever getAutomationProperty returns is wrapped in a new VShape without any check.
		resultAuto = getAutomationProperty(automation, PROPERTY_TO_SHEET);
		resultObj = new VShape(resultAuto);
		return resultObj;
	}
	/**
	 * @return VShape
	 */
	public VShape getToSheet()
	{
		return getToSheet(getAutomation());
	}
}
