/*
 * Opens the product upgrade location in a browser, using the address that
 * ApplicationDetailsFileManager supplies.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.application.ApplicationDetailsFileManager;
import com.lanronia.ui.infrastructure.support.BrowserHelper;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ProductUpgradeActionDelegate implements
		IWorkbenchWindowActionDelegate {

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
		String link = ApplicationDetailsFileManager.getUpgradeHttpLocation();
		// A null or empty location opens nothing, yet the action stays enabled, since
		// selectionChanged enables it for every selection.
		if (link != null && link.length() > 0) {
			BrowserHelper.openBrowser(link); 
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		action.setEnabled(true);
	}

}
