/*
 * Routes window, object and view menu contributions to a NewWorkspaceAction, which getAction
 * builds fresh on each run. selectionChanged only remembers the action, and update, the
 * model-events hook, enables it whenever one is known. The WorkspaceEventsUpdater bound to this
 * delegate is released in dispose.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;
import com.lanronia.ui.infrastructure.views.model.NewWorkspaceAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class NewWorkspaceActionDelegate implements IWorkbenchWindowActionDelegate, IObjectActionDelegate,
        IViewActionDelegate, IModelEventsActionUpdate {
	private IAction mAction;

	private WorkspaceEventsUpdater workspaceEventsUpdater = new WorkspaceEventsUpdater(this);

	public void dispose() {
		workspaceEventsUpdater.dispose();
	}

	public void init(IWorkbenchWindow window) {
	}

	public void init(IViewPart view) {
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		NewWorkspaceAction newWorkspaceAction = getAction();
		if (newWorkspaceAction != null)
			newWorkspaceAction.run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Enablement is not changed here; update sets it.
		mAction = action;
	}

	public void update() {
		if (mAction != null)
			mAction.setEnabled(true);
	}

	/**
	 * Overridable factory; if a subclass returns null, run does nothing.
	 */
	protected NewWorkspaceAction getAction() {
		return new NewWorkspaceAction();
	}
}
