package com.lanronia.visioimport.visio.automationinterface;

import org.eclipse.swt.ole.win32.OleAutomation;

/**
 * Colour components are read as shorts from the wrapped Color automation.
 */
public class VColor extends VObject
{
	// Object (Visio.Color)
	public static final String OBJECT = "Color";	

	// Properties
	public static final String PROPERTY_RED = "Red";

	public static final String PROPERTY_GREEN = "Green";

	public static final String PROPERTY_BLUE = "Blue";
	
	/**
	 * @param automation
	 */
	public VColor(OleAutomation automation)
	{
		// The automation is wrapped as given. A failed VColors.getItem yields a VColor wrapping
		// null.
		super();
		
		setAutomation(automation);
	}

	// Properties
	/**
	 * @param automation
	 * @return short
	 */
	public static short getRed(OleAutomation automation)
	{
		return getShortProperty(automation, PROPERTY_RED);
	}
	/**
	 * @return short
	 */
	public short getRed()
	{
		// Instance getters delegate to the static forms, so both read the same property.
		return getRed(getAutomation());
	}
	
	/**
	 * @param automation
	 * @return short
	 */
	public static short getGreen(OleAutomation automation)
	{
		return getShortProperty(automation, PROPERTY_GREEN);
	}
	/**
	 * @return short
	 */
	public short getGreen()
	{
		return getGreen(getAutomation());
	}
	
	/**
	 * @param automation
	 * @return short
	 */
	public static short getBlue(OleAutomation automation)
	{
		return getShortProperty(automation, PROPERTY_BLUE);
	}
	/**
	 * @return short
	 */
	public short getBlue()
	{
		return getBlue(getAutomation());
	}
	
}
