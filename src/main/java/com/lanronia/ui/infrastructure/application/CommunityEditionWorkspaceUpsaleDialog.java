/*
 * Shows the base upsale dialog with the workspace product-level message; everything else comes
 * from CommunityEditionUpsaleDialog.
 */
package com.lanronia.ui.infrastructure.application;

import com.lanronia.infrastructure.application.Messages;

import org.eclipse.swt.widgets.Shell;

public class CommunityEditionWorkspaceUpsaleDialog extends CommunityEditionUpsaleDialog
{
	public CommunityEditionWorkspaceUpsaleDialog(Shell shell) 
	{
		super(shell);
	}

	@Override
	protected String getDialogText()
	{
		// The fixed 550 by 250 starting size still applies, however long this message is.
		return Messages.getString("CommunityEdition.Dialog.Workspace.ProductLevel");
	}

}
