package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.gridview.IGridView;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.infrastructure.support.gridview.IProductGridViewManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This class is an ETCommand that closes a workspace.
 */
public class CloseWorkspaceCommand extends ETCommand {
	/**
	 * The workspace to be closed.
	 */
	private WeakReference<Workspace> mWorkspace = null;

	/**
	 * True if the workspace should be saved on close, otherwise false.
	 */
	private boolean mSave = true;

	/**
	 * The class constructor.
	 * 
	 * @param workspace
	 *            The workspace to be closed.
	 * @param bSave
	 *            True if the workspace should be saved on close, otherwise
	 *            false.
	 */
	public CloseWorkspaceCommand(Workspace workspace, boolean bSave) {
		setIgnored(true);

		// Held weakly. If the workspace is collected before execute, only the views are closed and
		// the history is flushed.
		mWorkspace = new WeakReference<Workspace>(workspace);
		mSave = bSave;
	}

	/*
	 * @see ETCommand#execute()
	 */
	@Override
	public void execute() {
		// Close all the diagrams.
		IProductDiagramManager manager = ProductHelper
				.getProductDiagramManager();
		// With no diagram manager, diagrams are skipped but grid views and the workspace are still
		// closed.
		if (manager != null) {
			List<IDiagram> allDiagrams = manager.getOpenDiagrams(false);
			CloseDiagramsCommand command = new CloseDiagramsCommand(
					allDiagrams, mSave);
			// Have the Command Manager execute the command, which will put it
			// on the stack.
			ETCommandManager.getInstance().execute(command);
		}

		// Close all the grid views.
		IProductGridViewManager gridViewManager = ProductHelper
				.getProductGridViewManager();
		// With no grid view manager, grid views are skipped without stopping the workspace close.
		if (gridViewManager != null) {
			List<IGridView> allGridViews = gridViewManager.getOpenGridViews();
			CloseGridViewsCommand command = new CloseGridViewsCommand(
					allGridViews);
			// Have the Command Manager execute the command, which will put it
			// on the stack.
			ETCommandManager.getInstance().execute(command);
		}

		// Close the workspace.
		Workspace workspace = mWorkspace.get();
		// The workspace is read once into a local, so it cannot be collected between this check
		// and the close.
		if (workspace != null) {
			ProductHelper.getProduct().closeWorkspace(workspace, null, mSave);
		}

		// Clear the command manager so that the current context has no
		// undo/redo history.
		ETCommandManager.getInstance().flushCommandStack();
	}
}
