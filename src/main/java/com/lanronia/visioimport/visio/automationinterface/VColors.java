/*
 * Wraps the Visio Colors collection, found as the "Colors" property of an owner automation such as
 * a document. getItem invokes Item with an index and wraps the returned dispatch in a VColor.
 * getCount reads Count as a long.
 */
package com.lanronia.visioimport.visio.automationinterface;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

public class VColors extends VObject
{
	// Object (Visio.Colors)
	public static final String OBJECT = "Colors";	

	// Properties
	public static final String PROPERTY_COUNT = "Count";		// long
	public static final String PROPERTY_ITEM = "Item";
	
	/**
	 * @param ownerAutomation
	 */
	public VColors(OleAutomation ownerAutomation)
	{
		super();
		OleAutomation value = null;
		// The owner's Colors property is stored as this wrapper's automation.
		value = getAutomationProperty(ownerAutomation, OBJECT);
		setAutomation(value);
	}

	// Methods
	/**
	 * @param automation
	 * @param index
	 * @return VColor
	 */
	public static VColor getItem(OleAutomation automation, long index)
	{
		VColor resultObj = null;
		OleAutomation resultAuto = null;

		// When the automation is null or the call fails, resultAuto stays null, but a VColor is
		// still built around it, so callers never get a null wrapper back.
		if (automation!= null)
		{
			String [] NameArray = new String[1];
			NameArray[0] = PROPERTY_ITEM;
			int[] rgdispid = automation.getIDsOfNames(NameArray);
			int dispIdMember = rgdispid[0];

			Variant[] rgvarg = new Variant[1];
			// The index is passed as a long Variant and is the only argument to Item.
			rgvarg[0] = new Variant( index );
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
				// The result Variant is disposed in every case, after its automation has been
				// taken out.
				if (pVarResult != null)
				{
					pVarResult.dispose();
				}
			}
		}
		resultObj = new VColor(resultAuto);
		return resultObj;
	}

	public VColor getItem(long index)
	{
		return getItem(getAutomation(), index);
	}

	// Properties
	/**
	 * @param automation
	 * @return long
	 */
	public static long getCount(OleAutomation automation)
	{
		// Count is read as a long through the shared helper.
		return getLongProperty(automation, PROPERTY_COUNT);
	}
	/**
	 * @return long
	 */
	public long getCount()
	{
		return getCount(getAutomation());
	}
}
