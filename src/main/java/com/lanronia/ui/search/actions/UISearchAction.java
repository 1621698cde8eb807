/*
 * Workbench-window action delegate that opens the modeless search dialog with the shared
 * SearchManager. selectionChanged stores the proxy IAction, and update enables it whenever a
 * workspace is current. A WorkspaceEventsUpdater is created with this object as its update target,
 * and dispose releases it.
 */
package com.lanronia.ui.search.actions;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;
import com.lanronia.ui.search.core.SearchManager;
import com.lanronia.ui.search.dialog.SearchDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class UISearchAction extends Action implements IWorkbenchWindowActionDelegate, IModelEventsActionUpdate
{
	private SearchManager searchManager = SearchManager.INSTANCE;
	private IAction mAction;
	private WorkspaceEventsUpdater workspaceEventsUpdater = new WorkspaceEventsUpdater(this);

	public UISearchAction()
	{
	}

	public void run(final IAction action)
	{
		// run ignores its argument and tests the stored mAction, so no dialog opens until
		// selectionChanged has stored one.
		if (mAction != null)
		{
			if (mAction.isEnabled())
			{
				final SearchDialog dlg = new SearchDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getShell(), searchManager);
				dlg.setBlockOnOpen(false);
				dlg.open();
			}
		}
	}

	public void selectionChanged(final IAction action, final ISelection value)
	{
		mAction = action;
		update();
	}

	public void dispose()
	{
		workspaceEventsUpdater.dispose();
	}

	public void update()
	{
		if (mAction != null)
		{
			// The action is disabled first and enabled only with a current workspace; unlike Find,
			// it needs no active diagram.
			mAction.setEnabled(false);
			if (ProductHelper.hasCurrentWorkspace())
			{
				mAction.setEnabled(true);
			}
		}
	}

	public void init(final IWorkbenchWindow w)
	{
	}
}
