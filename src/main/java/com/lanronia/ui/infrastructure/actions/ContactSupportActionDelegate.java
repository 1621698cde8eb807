package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.support.BrowserHelper;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * @see IWorkbenchWindowActionDelegate
 */
public class ContactSupportActionDelegate implements IWorkbenchWindowActionDelegate {
	
	/**
	 * Opened on every run. This delegate has no state and no enablement logic.
	 */
	private static String supportLink = "http://www.vendor.example/support/database-tools";

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {

	}

	/**
	 * The action has been activated. The argument of the method represents the 
	 * 'real' action sitting in the workbench UI. 
	 * 
	 * @see IWorkbenchWindowActionDelegate#run
	 */
	public void run(IAction action) {
		// The link is opened the same way regardless of the action or selection.
		BrowserHelper.openBrowser(supportLink);
	}

	/**
	 * Determine the selection of the corresponding action in the active editor.
	 * 
	 * @param action the action delegate
	 * @param selection current action selection
	 * 
	 * @see IWorkbenchWindowActionDelegate#selectionChanged
	 */
	public void selectionChanged(IAction action, ISelection selection) {

	}
}
