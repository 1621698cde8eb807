/*
 * Wraps a Visio Connects collection. Indexed Item calls return VConnect wrappers, and Count gives
 * the size as a long. Unlike VColors, the constructor takes the collection's own automation, not
 * an owner to look it up from.
 */
package com.lanronia.visioimport.visio.automationinterface;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

public class VConnects extends VObject
{
	// Object (Visio.Connects)
	public static final String OBJECT = "Connects";	

	// Properties
	public static final String PROPERTY_COUNT = "Count"; 
	public static final String PROPERTY_ITEM = "Item"; 
	
	/**
	 * @param automation
	 */
	public VConnects(OleAutomation automation)
	{
		super();

		// The argument is the collection itself and is stored as is; there is no owner property
		// lookup.
		setAutomation(automation);
	}

	// Methods
	/**
	 * @param automation
	 * @param index
	 * @return VConnect
	 */
	public static VConnect getItem(OleAutomation automation, long index)
	{
		VConnect resultObj = null;
		OleAutomation resultAuto = null;

		// With a null automation or a failed call, the returned VConnect wraps a null automation
		// instead of being null.
		if (automation!= null)
		{
			String [] NameArray = new String[1];
			NameArray[0] = PROPERTY_ITEM;
			int[] rgdispid = automation.getIDsOfNames(NameArray);
			int dispIdMember = rgdispid[0];

			Variant[] rgvarg = new Variant[1];
			rgvarg[0] = new Variant( index );
			// Item is invoked with the index as its only argument.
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
				// The Variant is disposed in finally, so it is released even when reading the
				// automation out of it throws.
				if (pVarResult != null)
				{
					pVarResult.dispose();
				}
			}
		}
		resultObj = new VConnect(resultAuto);
		return resultObj;
	}

	public VConnect getItem(long index)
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
		// A caller can loop over indexes with getItem, bounded by this count.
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
