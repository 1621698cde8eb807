/*
 * Wraps a Visio Cell. FormulaU and Units are read through the generic property helpers. Result and
 * ResultStr need a units code as an argument, so they are called directly: the dispatch id is
 * looked up by name and the member is invoked with one Variant. Each static method takes any
 * automation, and its instance twin passes the stored one.
 */
package com.lanronia.visioimport.visio.automationinterface;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

public class VCell extends VObject
{
	// Object (Visio.Cell)
	public static final String OBJECT = "Cell";	

	// Properties
	public static final String PROPERTY_FORMULA_U = "FormulaU";
	/**
	 * Result and ResultStr each take a units argument, so they cannot go through the plain
	 * property getters and are invoked by dispatch id.
	 */
	public static final String PROPERTY_RESULT = "Result";
	public static final String PROPERTY_RESULT_STR = "ResultStr";
	public static final String PROPERTY_UNITS = "Units";
	
	/**
	 * @param automation
	 */
	public VCell(OleAutomation automation)
	{
		super();

		setAutomation(automation);
	}

	// Properties
	/**
	 * @param automation
	 * @return String
	 */
	public static String getFormulaU(OleAutomation automation)
	{
		return getStringProperty(automation, PROPERTY_FORMULA_U);
	}
	/**
	 * @return String
	 */
	public String getFormulaU()
	{
		return getFormulaU(getAutomation());
	}
	/**
	 * @param automation
	 * @return short
	 */
	public static short getUnits(OleAutomation automation)
	{
		return getShortProperty(automation, PROPERTY_UNITS);
	}
	/**
	 * @return short
	 */
	public short getUnits()
	{
		return getUnits(getAutomation());
	}

	// Methods
	/**
	 * @param automation
	 * @param UnitsCode
	 * @return double
	 */
	public static double getResult(OleAutomation automation, short UnitsCode)
	{
		// Stays 0 when the automation is null, when invoke returns null, or when the result
		// Variant cannot be turned into a double.
		double result = 0D;
		
		if (automation!= null)
		{
			String[] NameArray = new String[1];
			NameArray[0] = PROPERTY_RESULT;
			// The name is resolved to a dispatch id first, because invoke with arguments needs the
			// id and not the name.
			int[] rgdispid = automation.getIDsOfNames(NameArray );
			int dispIdMember = rgdispid[0];
			Variant[] rgvarg = new Variant[1];
			// The short units code is wrapped in a short Variant and becomes the member's only
			// argument.
			rgvarg[0] = new Variant( UnitsCode );
			Variant pVarResult = automation.invoke(dispIdMember, rgvarg);
			try
			{
				if (pVarResult != null)
				{
					result = pVarResult.getDouble();
				}
			}
			catch(SWTException se)
			{
				// Keep the default result.
			}
		}
		return result;
	}

	public double getResult(short UnitsCode)
	{
		return getResult(getAutomation(), UnitsCode);
	}


	/**
	 * @param automation
	 * @param UnitsCode
	 * @return String
	 */
	public static String getResultStr(OleAutomation automation, short UnitsCode)
	{
		// Stays the empty string when the automation is null, when there is no result, or when the
		// Variant cannot be read as a string.
		String result = "";

		if (automation!= null)
		{
			String [] NameArray = new String[1];
			NameArray[0] = PROPERTY_RESULT_STR;
			int[] rgdispid = automation.getIDsOfNames(NameArray);
			int dispIdMember = rgdispid[0];

			Variant[] rgvarg = new Variant[1];
			rgvarg[0] = new Variant( UnitsCode );
			Variant pVarResult = automation.invoke(dispIdMember, rgvarg);
			try
			{
				if (pVarResult != null)
				{
					result = pVarResult.getString();
				}
			}
			catch(SWTException se)
			{
				// Keep the default result.
			}
		}
		return result;
	}

	/**
	 * Uses the cell automation given to the constructor.
	 */
	public String getResultStr(short UnitsCode)
	{
		return getResultStr(getAutomation(), UnitsCode);
	}

}
