/*
 * Runs a newly created SaveAsWorkspaceAction each time it is invoked. The proxy action is
 * remembered in selectionChanged, and the WorkspaceEventsUpdater built with this delegate calls
 * update, which enables that action. dispose releases the updater; the init and setActivePart
 * hooks do nothing.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;
import com.lanronia.ui.infrastructure.views.model.SaveAsWorkspaceAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SaveAsWorkspaceActionDelegate implements
		IWorkbenchWindowActionDelegate, IObjectActionDelegate,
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
		SaveAsWorkspaceAction saveAsWorkspaceAction = getAction();
		if (saveAsWorkspaceAction != null) {
			saveAsWorkspaceAction.run();
		}
	}

	public void selectionChanged(IAction action, ISelection selection)  {
		mAction = action;
	}

	@Override
	public void update() {
		// An update that arrives before any selectionChanged does nothing, because no proxy action
		// is known yet.
		if (mAction != null) {
			mAction.setEnabled(true);
		}
	}

	/**
	 * Protected factory; run skips execution when it returns null.
	 */
	protected SaveAsWorkspaceAction getAction() {
		return new SaveAsWorkspaceAction();
	}
}
