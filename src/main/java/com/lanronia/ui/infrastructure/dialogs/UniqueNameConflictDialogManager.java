package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.ui.PlatformUI;

public class UniqueNameConflictDialogManager
{
	/**
	 * Records the answer on every call, overwriting any earlier one.
	 */
	public static void showDialog()
	{
		UniqueNameConflictDialog dlg = new UniqueNameConflictDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		if(dlg.open()) {
			dialogDisplayedRename();	// Set persistence of dialog state to 'true'.
		}
		else
		{
			dialogDisplayedCancel();	// Set persistence of dialog state to 'false'.
		}
	}


	/***
	 * Store persistence data for Unique Name Conflict Dialog.
	 */
	private static void dialogDisplayedRename()
	{
		// Stored as the strings "true"/"false", which rename() compares as text.
		InfrastructurePlugin.getDefault().getPreferenceStore().setValue("UniqueNameConflictDialog", "true");
	}	// dialogDisplayedRename

	private static void dialogDisplayedCancel()
	{
		InfrastructurePlugin.getDefault().getPreferenceStore().setValue("UniqueNameConflictDialog", "false");
	}	// dialogDisplayedCancel
		
	/***
	 * Get persistence data for Unique Name Conflict Dialog.
	 */
	public static boolean rename()
	{
		// A key that was never set reads as an empty string, so rename() is false until the user
		// has confirmed once.
		String value = InfrastructurePlugin.getDefault().getPreferenceStore().getString("UniqueNameConflictDialog");
		if((value != null) && (value.equals("true")))
		{
			return true;
		}
		return false;
	}	// rename

}
