package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.dialogs.NewDiagramDialog;
import com.lanronia.ui.infrastructure.dialogs.NewGenericDiagramDialog;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class NewGenericDiagramActionDelegate extends NewDiagramActionDelegate
{
	protected NewDiagramDialog getDialog()
	{
		// A new dialog on each call, parented to the active workbench window's shell.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		return new NewGenericDiagramDialog(shell);
	}
	
	protected boolean isActionEnabled()
	{
		// Enabled whenever a workspace is current.
		return ProductHelper.hasCurrentWorkspace();
	}
}
