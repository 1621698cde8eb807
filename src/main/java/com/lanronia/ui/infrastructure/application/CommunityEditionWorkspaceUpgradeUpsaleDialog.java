/*
 * Shows the base upsale dialog with the workspace-upgrade message instead of the teaser text.
 */
package com.lanronia.ui.infrastructure.application;

import com.lanronia.infrastructure.application.Messages;

import org.eclipse.swt.widgets.Shell;

public class CommunityEditionWorkspaceUpgradeUpsaleDialog extends CommunityEditionUpsaleDialog
{
	public CommunityEditionWorkspaceUpgradeUpsaleDialog(Shell shell) 
	{
	    super(shell);
	}

	@Override
	protected String getDialogText()
	{
		// Clicks on links only act when this message's anchors match the strings the base listener
		// checks.
		return Messages.getString("CommunityEdition.Dialog.Workspace.Upgrade");
	}
}
