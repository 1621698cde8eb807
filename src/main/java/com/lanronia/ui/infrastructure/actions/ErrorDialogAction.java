package com.lanronia.ui.infrastructure.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Shows an error message box with the given heading and text.
 */
public class ErrorDialogAction extends Action
{
	private final String title;
	private final String message;

	public ErrorDialogAction(String title, String message)
	{
		this.title = title;
		this.message = message;
	}

	@Override
	public void run()
	{
		MessageDialog.openError(Display.getDefault().getActiveShell(), title, message);
	}
}
