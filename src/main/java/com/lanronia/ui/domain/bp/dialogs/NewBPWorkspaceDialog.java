/*
 * Swaps the workspace dialog's diagram step for the BP diagram dialog. That dialog is created on
 * first request with the parent shell and this dialog as its owner, and the same instance is
 * returned on later calls.
 */
package com.lanronia.ui.domain.bp.dialogs;

import com.lanronia.ui.infrastructure.dialogs.NewBPDiagramDialog;
import com.lanronia.ui.infrastructure.dialogs.NewDiagramDialog;
import com.lanronia.ui.infrastructure.dialogs.NewWorkspaceDialog;

import org.eclipse.swt.widgets.Shell;

/**
 * New workspace dialog that specifies BP-specific diagrams
 * definitions
 */
public class NewBPWorkspaceDialog extends NewWorkspaceDialog
{
	private Shell shell;
	private NewBPDiagramDialog dialog;

	public NewBPWorkspaceDialog(Shell parentShell) {
		super(parentShell);

		shell = parentShell;
	}

	@Override
	public NewDiagramDialog getDiagramDialog(){
		if(dialog == null){
			dialog = new NewBPDiagramDialog(shell, this);
		}

		return dialog;
	}

}
