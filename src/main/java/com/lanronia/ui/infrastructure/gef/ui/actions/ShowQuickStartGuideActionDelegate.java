/*
 * Workbench window action that opens a fixed documentation web page in a browser when run. It
 * ignores the window and selection, and it holds nothing to release.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.ui.infrastructure.support.BrowserHelper;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ShowQuickStartGuideActionDelegate implements IWorkbenchWindowActionDelegate {
	
	/**
	 * Address of the documentation page; it is static, so every instance opens the same page.
	 */
	private static String helpLink = "http://www.vendor.example/support/productdocuments"; 
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window ) {
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// Hands the address to BrowserHelper, which does the opening.
		BrowserHelper.openBrowser(helpLink);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
