package com.lanronia.visioimport.visio.automationinterface;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

/**
 * Wraps a Row automation of a shape section (Visio.Row), whose cells are looked up by their
 * locale-independent names.
 */
public class VRow extends VObject
{
	// Object (Visio.Row)
	public static final String OBJECT = "Row";

	// Properties
	public static final String PROPERTY_CELL_U = "CellU";

	public VRow(OleAutomation automation)
	{
		super();

		setAutomation(automation);
	}

	/**
	 * Never returns null. On failure the VCell wraps a null automation, so check getAutomation().
	 */
	public static VCell getCellU(OleAutomation automation, String localeIndependentCellName)
	{
		OleAutomation resultAuto = null;
		if (automation != null)
		{
			int[] rgdispid = automation.getIDsOfNames(new String[] { PROPERTY_CELL_U });
			int dispIdMember = rgdispid[0];
			Variant[] rgvarg = new Variant[1];
			rgvarg[0] = new Variant(localeIndependentCellName);
			Variant pVarResult = automation.invoke(dispIdMember, rgvarg);
			try
			{
				if (pVarResult != null)
					resultAuto = pVarResult.getAutomation();
			}
			catch (SWTException e)
			{
			}
			if (pVarResult != null)
				pVarResult.dispose();
		}
		return new VCell(resultAuto);
	}

	public VCell getCellU(String localeIndependentCellName)
	{
		return getCellU(getAutomation(), localeIndependentCellName);
	}
}
