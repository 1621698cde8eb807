package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheet;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Closes every open multiple property sheet view. It is enabled only while at least one is open on
 * the active page.
 */
public class CloseAllPropertyViewsActionDelegate implements
		IWorkbenchWindowActionDelegate, IModelEventsActionUpdate,
		IViewActionDelegate {

	private IWorkbenchWindow workbenchWindow;

	// The page the part listener was added to, and the listener itself
	private IWorkbenchPage partListenerPage;

	private PartListener partListener;

	// The action last passed to selectionChanged
	private IAction mWorkbenchAction;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart viewpart) {
	}

	private WorkspaceEventsUpdater workspaceEventsUpdater;

	public CloseAllPropertyViewsActionDelegate() {
		workspaceEventsUpdater = new WorkspaceEventsUpdater(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {

		// close every open MultiplePropertySheet view
		IViewReference[] views = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.getViewReferences();
		// Works on the active page of the active window, not on workbenchWindow.
		for (IViewReference view : views) {
			String id = view.getId();
			// Must match the view id tested in setEnablement.
			if (id.equals("com.lanronia.ui.infrastructure.MultiplePropertySheet")) { //$NON-NLS-1$
				view.getPage().hideView(view);
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Before init there is no window, so the action is neither remembered nor updated, and
		// update does nothing.
		if (workbenchWindow != null) {
			// Used for PartListener
			mWorkbenchAction = action;
			setEnablement(action);
		}
	}

	private void setEnablement(IAction action) {
		// Preliminary null check
		if (action == null) {
			return;
		}

		// Disabled unless a MultiplePropertySheet view is found below
		action.setEnabled(false);

		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();

		// Check for possible null
		if (window == null) {
			return;
		}

		IWorkbenchPage page = window.getActivePage();

		// Check for possible null
		if (page == null) {
			return;
		}

		// See if MultiplePropertySheet view is currently open
		IViewReference[] views = page.getViewReferences();
		for (IViewReference v : views) {
			String id = v.getId();

			// If MultiplePropertySheet view is open, then enable the action
			if (id
					.equals("com.lanronia.ui.infrastructure.MultiplePropertySheet")) {
				action.setEnabled(true);
				return;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		workspaceEventsUpdater.dispose();
		if (partListenerPage != null) {
			partListenerPage.removePartListener(partListener);
			partListenerPage = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		workbenchWindow = window;

		// Add listener for part closed events
		partListenerPage = workbenchWindow.getActivePage();
		partListener = new PartListener();
		partListenerPage.addPartListener(partListener);
	}

	private class PartListener implements IPartListener {

		public void partActivated(IWorkbenchPart part) {
		}

		public void partBroughtToTop(IWorkbenchPart part) {
		}

		public void partClosed(IWorkbenchPart part) {
			// Only closing is tracked; partOpened is empty.
			if (part instanceof MultiInstancePropertySheet) {
				update();
			}
		}

		public void partDeactivated(IWorkbenchPart part) {
		}

		public void partOpened(IWorkbenchPart part) {
		}
	}

	/**
	 * Recomputes enablement for the action last seen in selectionChanged.
	 */
	public void update() {
		if (mWorkbenchAction != null) {
			setEnablement(mWorkbenchAction);
		}
	}
}
