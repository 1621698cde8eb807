/*
 * Provides the dialog, details object and command used to create a generic diagram, with the
 * action enabled only while a workspace is current.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.CreateDiagramAndNamespaceInfo;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.dialogs.NewDiagramDialog;
import com.lanronia.ui.infrastructure.dialogs.NewGenericDiagramDialog;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateAndOpenDiagramCommand;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class NewGenericDiagramActionDelegate extends NewDiagramActionDelegate
{
	/**
	 * Null until the first getDialog call, then reused for later calls.
	 */
	private NewDiagramDialog dialog;

	protected NewDiagramDialog getDialog()
	{
		// Built once, parented to the active workbench window's shell, so runSilent reads the
		// values the user entered.
		if (dialog == null)
		{
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

			dialog = new NewGenericDiagramDialog(shell);
		}
		return dialog;
	}

	/**
	 * Each call returns a new info object, so details from one run are not shared with the next.
	 */
	protected BasicDiagramInfo getDetails()
	{
		return new CreateDiagramAndNamespaceInfo();
	}

	/**
	 * Passes the details and extension straight to the command.
	 */
	protected CreateAndOpenDiagramCommand getCreateAndOpenDiagramCommand(BasicDiagramInfo details, String ext)
	{
		return new CreateAndOpenDiagramCommand(details, ext);
	}
	
	protected boolean isActionEnabled()
	{
		// Enabled whenever a workspace is current.
		return ProductHelper.hasCurrentWorkspace();
	}
}
