package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.ui.actions.CloseWorkspaceAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * @see IWorkbenchWindowActionDelegate
 * @see IViewActionDelegate
 */
public class CloseWorkspaceActionDelegate implements
		IWorkbenchWindowActionDelegate, IModelEventsActionUpdate,
		IViewActionDelegate {

	// The action last passed to selectionChanged
	private IAction mAction;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {

	}

	private WorkspaceEventsUpdater workspaceEventsUpdater;

	public CloseWorkspaceActionDelegate() {
		workspaceEventsUpdater = new WorkspaceEventsUpdater(this);
	}

	/**
	 * The action has been activated. The argument of the method represents the 
	 * 'real' action sitting in the workbench UI. 
	 * 
	 * @see IWorkbenchWindowActionDelegate#run
	 */
	public void run(IAction action) {

		// A new action is built for each run; nothing is kept between runs.
		CloseWorkspaceAction closeWorkspace = new CloseWorkspaceAction();

		closeWorkspace.run();
	}

	/**
	 * Remembers the action and updates its enablement.
	 * 
	 * @param action the action delegate
	 * @param selection current action selection
	 * 
	 * @see IWorkbenchWindowActionDelegate#selectionChanged
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Remembered so update can refresh enablement later.
		mAction = action;
		// Disabled first; update turns it on only when a workspace is current.
		action.setEnabled(false);

		update();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		workspaceEventsUpdater.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
	}

	/**
	 * Enabled exactly while ProductHelper reports a current workspace. Does nothing before the
	 * first selectionChanged.
	 */
	public void update() {
		if (mAction != null) {
			mAction.setEnabled(ProductHelper.hasCurrentWorkspace());
		}
	}
}
