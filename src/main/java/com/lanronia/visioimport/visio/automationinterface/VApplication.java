/*
 * Wraps the Visio Application automation object, found as the "Application" property of an owner
 * automation. It reads and writes the alert response and visibility through VObject's property
 * helpers and calls Quit by name. Static overloads work on any automation passed in, and instance
 * methods pass the stored one.
 */
package com.lanronia.visioimport.visio.automationinterface;

import org.eclipse.swt.ole.win32.OleAutomation;

public class VApplication extends VObject 
{
	// Object (Visio.Application)
	public static final String OBJECT = "Application"; 
	
	// 	Methods
	public static final String METHOD_QUIT = "Quit"; 
	
	// Properties
	/**
	 *  short 
	 */
	public static final String PROPERTY_ALERT_RESPONSE = "AlertResponse";
	/**
	 *  OleAutomation 
	 */
	public static final String PROPERTY_DOCUMENTS = "Documents";	// VDocuments
	/**
	 *  boolean 
	 */
	public static final String PROPERTY_VISIBLE = "Visible";
	
	/**
	 * @param ownerAutomation
	 */
	public VApplication(OleAutomation ownerAutomation) 
	{
		OleAutomation value = null;
		// The owner's Application property is fetched once and stored; every instance call below
		// works on this stored automation.
		value = getAutomationProperty(ownerAutomation, OBJECT);
		setAutomation(value);
	}

	// Properties
	/**
	 * @return short
	 */
	public short getAlertResponse()
	{
		return getShortProperty(PROPERTY_ALERT_RESPONSE);
	}
	/**
	 * @param nNewValue
	 */
	public void setAlertResponse(short nNewValue)
	{
		setShortProperty(PROPERTY_ALERT_RESPONSE, nNewValue);
	}
	/**
	 * @param automation
	 * @return boolean
	 */
	public static boolean getVisible(OleAutomation automation)
	{
		// Static form, so a caller that holds only a raw automation can read Visible without
		// building a wrapper.
		return getBooleanProperty(automation, PROPERTY_VISIBLE);
	}
	/**
	 * @return boolean
	 */
	public boolean getVisible()
	{
		return getVisible(getAutomation());
	}
	/**
	 * @param visible
	 */
	public void setVisible(boolean visible)
	{
		setBooleanProperty(getAutomation(), PROPERTY_VISIBLE, visible);
	}

	// Methods
	public void quit() 
	{
		// Quit is called with no arguments through invokeMethod.
		invokeMethod(METHOD_QUIT);
	}
}
