/*
 * Opens the product's release notes in a browser, building the address from the platform install
 * location plus a fixed relative path; selection changes, init and dispose do nothing.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.support.BrowserHelper;

import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ViewReleaseNotesActionDelegate implements IWorkbenchWindowActionDelegate
{
	private static String releaseNotesLink = "docs/readme.htm";
	
	/*
	 * @see IWorkbenchWindowActionDelegate#dispose
	 */
	public void dispose() {
	}
	
	/*
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	public void init(IWorkbenchWindow window) {
	}

	/*
	 * @see IActionDelegate#run
	 */
	public void run(IAction action) {

		Location location = Platform.getInstallLocation();

		URL url = location.getURL();
		
		String fileRef = url.toString();

		// The relative path is joined to the URL string with no separator added, so the install
		// URL is expected to end with a slash.
		fileRef += releaseNotesLink;		
				
		BrowserHelper.openBrowser(fileRef);

	}

	/*
	 * @see IActionDelegate#selectionChanged
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

}
