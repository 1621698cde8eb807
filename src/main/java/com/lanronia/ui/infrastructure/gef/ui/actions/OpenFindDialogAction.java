/*
 * A workbench action labelled Find, with F as its mnemonic, that starts disabled; running it only
 * calls the base Action's run.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

public class OpenFindDialogAction extends Action implements ActionFactory.IWorkbenchAction
{
	public OpenFindDialogAction()
	{
		super("&Find");
        setEnabled(false);
	}

	public void dispose()
	{
	}

	public void run()
	{
		super.run();
	}
}
