package com.lanronia.ui.infrastructure.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * The <code>RefreshActionDelegate</code> class is the refresh action delegate;
 * its action is always kept disabled.
 * 
 */
public class RefreshActionDelegate extends ActionDelegate implements
		IWorkbenchWindowActionDelegate {

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(
	 *      org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {

		/* Nothing */
	}

	/**
	 * Method declared on ActionDelegate
	 */
	public void run(IAction action) {

		super.run(action);
	}

	/**
	 * Method declared on ActionDelegate.
	 */
	public void selectionChanged(IAction action, ISelection selection) {

		/* disable action always  */
		
		action.setEnabled(false);
		return;
	}
}
