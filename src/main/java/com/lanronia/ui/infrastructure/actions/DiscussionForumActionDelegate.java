/*
 * Opens the plugin discussion forum page in a browser whenever the workbench window action runs;
 * its other delegate callbacks do nothing.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.support.BrowserHelper;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * 
 *    Plugin discussion forum link
 */
public class DiscussionForumActionDelegate  implements IWorkbenchWindowActionDelegate {
	private static String discussionForumLink = "https://forums.vendor.example/index.jspa";

	public DiscussionForumActionDelegate() {
		super();
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}
	
	public void run(IAction action) {
		// Each run passes the same static link to BrowserHelper.
		BrowserHelper.openBrowser(discussionForumLink);
	}
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
