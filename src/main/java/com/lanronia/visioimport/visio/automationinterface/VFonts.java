/*
 * Wraps the Visio Fonts collection, found as the "Fonts" property of an owner automation. getItem
 * invokes Item with an index and wraps the result in a VFont.
 */
package com.lanronia.visioimport.visio.automationinterface;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

public class VFonts extends VObject 
{
	// Object (Visio.Fonts)
	public static final String OBJECT = "Fonts";	

	// Properties
	public static final String PROPERTY_COUNT = "Count"; 
	public static final String PROPERTY_ITEM = "Item"; 
	
	/**
	 * @param ownerAutomation
	 */
	public VFonts(OleAutomation ownerAutomation)
	{
		OleAutomation value = null;
		// The owner's Fonts property becomes this wrapper's automation.
		value = getAutomationProperty(ownerAutomation, OBJECT);
		setAutomation(value);
	}

	// Methods
	/**
	 * @param automation
	 * @param index
	 * @return VFont
	 */
	public static VFont getItem(OleAutomation automation, long index)
	{
		VFont resultObj = null;
		OleAutomation resultAuto = null;

		// With a null automation or a failed call, a VFont wrapping a null automation is returned,
		// never null.
		if (automation!= null)
		{
			String [] NameArray = new String[1];
			NameArray[0] = PROPERTY_ITEM;
			int[] rgdispid = automation.getIDsOfNames(NameArray);
			int dispIdMember = rgdispid[0];

			Variant[] rgvarg = new Variant[1];
			rgvarg[0] = new Variant( index );
			// Item is invoked with the index as a long Variant.
			Variant pVarResult = automation.invoke(dispIdMember, rgvarg);
			try
			{
				if (pVarResult != null)
				{
					resultAuto = pVarResult.getAutomation();
				}
			}
			catch(SWTException se)
			{
				// Leave resultAuto unset.
			}
			finally
			{
				if (pVarResult != null)
				{
					// Disposed in finally so the result Variant is released on both the success
					// path and the failure path.
					pVarResult.dispose();
				}
			}
		}
		resultObj = new VFont(resultAuto);
		return resultObj;
	}

	public VFont getItem(long index)
	{
		return getItem(getAutomation(), index);
	}
	
}
