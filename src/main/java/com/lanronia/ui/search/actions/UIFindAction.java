/*
 * Workbench-window action delegate that opens a modeless Find dialog backed by a new
 * SearchManager. selectionChanged stores the proxy IAction, and update enables it only while a
 * workspace is current and a diagram is active. A diagram listener registered in the constructor
 * calls update on each diagram open or close, so the enabled state follows the editors. dispose
 * revokes that listener.
 */
package com.lanronia.ui.search.actions;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.search.core.SearchManager;
import com.lanronia.ui.search.dialog.FindDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * This class is used to launch the Find dialog.
 **/
public class UIFindAction implements IWorkbenchWindowActionDelegate
{
	/**
	 * Handles events from the Diagram infrastructure.
	 */
	protected class DiagramEventsHandler extends DiagramEventsAdapter
	{
		@Override
		public void onDiagramOpen(final IDiagram diagram)
		{
			update();
		}

		@Override
		public void onDiagramClosed(final IDiagram diagram)
		{
			update();
		}
	}

	private IAction mAction;
	private DiagramEventsHandler diagramEventsHandler = new DiagramEventsHandler();

	public UIFindAction()
	{
		DiagramEventDispatcher.INSTANCE.register(diagramEventsHandler);
	}

	public void run(final IAction action)
	{
		if (action != null)
		{
			// run checks the action it is handed, not the stored mAction.
			if (action.isEnabled())
			{
				// Unlike the search actions, each Find gets its own SearchManager rather than
				// SearchManager.INSTANCE.
				final SearchManager searchManager = new SearchManager();
				final FindDialog dlg = new FindDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						searchManager);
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

	public void update()
	{
		// Until selectionChanged stores an action, mAction is null, so diagram events change
		// nothing.
		if (mAction != null)
		{
			// The action is disabled first and re-enabled only when both a current workspace and
			// an active diagram exist.
			mAction.setEnabled(false);
			if (ProductHelper.hasCurrentWorkspace())
			{
				if (DiagramHelper.getActiveDiagram() != null)
					mAction.setEnabled(true);
			}
		}
	}

	public void dispose()
	{
		DiagramEventDispatcher.INSTANCE.revoke(diagramEventsHandler);
		diagramEventsHandler = null;
	}

	public void init(final IWorkbenchWindow w)
	{
	}
}
