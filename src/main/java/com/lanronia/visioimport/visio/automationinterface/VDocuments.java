/*
 * Wraps the Visio Documents collection, found as the "Documents" property of an owner automation,
 * which is the same key VApplication declares. open calls Open with a file name and wraps the
 * returned document automation in a VDocument.
 */
package com.lanronia.visioimport.visio.automationinterface;

import com.lanronia.commons.text.StringUtilities;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

public class VDocuments extends VObject 
{
	// Object (Visio.Documents)
	public static final String OBJECT = "Documents";	

	// Methods
	public static final String METHOD_OPEN = "Open";
	
	/**
	 * @param ownerAutomation
	 */
	public VDocuments(OleAutomation ownerAutomation)
	{
		OleAutomation value = null;
		// The owner's Documents property becomes the automation that open invokes on.
		value = getAutomationProperty(ownerAutomation, OBJECT);
		setAutomation(value);
	}
	
	/**
	 * @param FileName
	 * @return VDocument
	 */
	public VDocument open(String FileName)
	{
		VDocument resultObj = null;
		OleAutomation resultAuto = null;
		// A null automation or a null or empty file name skips the call, and a VDocument wrapping
		// a null automation is returned instead of null.
		if ((mAutomation!= null) && (!StringUtilities.isNullOrEmpty(FileName)))
		{
			String [] NameArray = new String[1];
			NameArray[0] = METHOD_OPEN;
			int[] rgdispid = mAutomation.getIDsOfNames(NameArray);
			int dispIdMember = rgdispid[0];

			Variant[] rgvarg = new Variant[1];
			// The file name is passed as a string Variant and is Open's only argument.
			rgvarg[0] = new Variant( FileName );
			Variant pVarResult = mAutomation.invoke(dispIdMember, rgvarg);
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
				// The result Variant is disposed whether or not getAutomation succeeded.
				if (pVarResult != null)
				{
					pVarResult.dispose();
				}
			}
		}
		resultObj = new VDocument(resultAuto);
		return resultObj;
	}
}
