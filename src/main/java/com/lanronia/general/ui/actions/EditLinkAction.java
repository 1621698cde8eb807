/*
 * Opens the edit dialog for a link, with the link's name as the action's label. Run parents the
 * dialog on the active workbench window's shell and picks the dialog by the link's runtime type.
 */
package com.lanronia.general.ui.actions;

import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.general.ui.jface.wizard.createlink.EditConceptualLinkDialog;
import com.lanronia.general.ui.jface.wizard.createlink.EditUsageLinkDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Menu entry, named after a link, that opens the link's edit dialog.
 */
public class EditLinkAction extends Action
{
	private ILink link;

	public EditLinkAction(ILink link)
	{
		super(link.getName());
		this.link = link;
	}

	@Override
	public void run()
	{
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// The conceptual check comes first, so a link implementing both interfaces opens the
		// conceptual dialog; any other link opens nothing.
		if (link instanceof IConceptualLink)
			new EditConceptualLinkDialog(shell, (IConceptualLink) link).open();
		else if (link instanceof IUsageLink)
			new EditUsageLinkDialog(shell, (IUsageLink) link).open();
	}
}
