/*
 * Connects workbench-window, object and view menu contributions to OpenWorkspaceAction. Every
 * lifecycle and selection callback here is empty, and run creates a fresh OpenWorkspaceAction on
 * each call and runs it.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.gef.ui.actions.OpenWorkspaceAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class OpenWorkspaceActionDelegate implements
		IWorkbenchWindowActionDelegate, IObjectActionDelegate,
        IViewActionDelegate {

	public void dispose() {
	}

	public void init(IWorkbenchWindow w) {
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void init(IViewPart view) {
	}



	public void run(IAction action) {
		// A new instance per invocation, so no state carries over from one run to the next.
		OpenWorkspaceAction openWorkspaceAction = new OpenWorkspaceAction();

		openWorkspaceAction.run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
