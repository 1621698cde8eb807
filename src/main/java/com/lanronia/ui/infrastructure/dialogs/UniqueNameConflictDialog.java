/*
 * Asks the user to confirm continuing when a same-named element already exists in the parent,
 * warning that a unique name will be assigned.
 */
package com.lanronia.ui.infrastructure.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class UniqueNameConflictDialog extends Dialog
{

	public UniqueNameConflictDialog(Shell parentShell)
	{
		super(parentShell);
	}
	
	public boolean open()
	{
		String message = "An element of this type with the same name already exists in the parent.\r\n\r\nIf you choose to continue, a unique name will be assigned to the element.";
		// Returns true only when the user confirms; the box uses the active workbench window's
		// shell, not the one given to the constructor.
		return MessageDialog.openConfirm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Element Already Exists in Parent", message);
	}
}
