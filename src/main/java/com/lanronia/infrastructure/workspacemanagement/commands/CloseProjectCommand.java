/*
 * Closes a project in a workspace in a fixed order: first its open descendant diagrams, then its
 * open descendant grid views, each through a child command run by the command manager, and finally
 * the project itself through the workspace. The workspace and project are held weakly, so the
 * command becomes unrunnable once either is collected. After the close attempt, the whole
 * undo/redo stack is flushed.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.gridview.IGridView;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.infrastructure.support.gridview.IProductGridViewManager;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManagementException;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CloseProjectCommand extends ETCommand {
	private static final Log log = LogFactory
			.getLog(CloseProjectCommand.class);

	/**
	 * Weak references let the command be kept without holding the workspace or project alive;
	 * canExecute checks that both are still reachable.
	 */
	private WeakReference<Workspace> workspace = null;

	private WeakReference<IProject> project = null;

	private boolean saveProject = true;

	public CloseProjectCommand(Workspace workspace, IProject project,
			boolean saveProject) {
		this.workspace = new WeakReference<Workspace>(workspace);
		this.project = new WeakReference<IProject>(project);
		this.saveProject = saveProject;

		setLabel("Close Project");
		setIgnored(true);
	}

	/*
	 * @see ETCommand#canExecute()
	 */
	public boolean canExecute() {
		// Does not defer to the superclass check; only the two weak references decide.
		if (workspace.get() == null || project.get() == null) {
			return false;
		}
		return true;
	}

	/*
	 * @see ETCommand#execute()
	 */
	public void execute() {
		try {
			// Diagrams and grid views are closed before the project itself; a
			// WorkspaceManagementException is logged, not rethrown.
			closeDiagrams();
			closeGridViews();
			workspace.get().closeProject(project.get(), this.saveProject);
		} catch (WorkspaceManagementException e) {
			log.error(e);
		}
		// Runs even when closing failed, so no undo history survives the close.
		ETCommandManager.getInstance().flushCommandStack();
	}

	/*
	 * Close all the diagrams that are descendants of this project.
	 */
	private void closeDiagrams() {
		IProductDiagramManager manager = ProductHelper
				.getProductDiagramManager();

		// The false argument is passed through to the manager's descendant lookup; the project's
		// save flag then governs every diagram close.
		List<IDiagram> diagrams = manager.getAllDescendantOpenDiagrams(project
				.get(), false);
		CloseDiagramsCommand command = new CloseDiagramsCommand(diagrams,
				this.saveProject);
		// Have the Command Manager execute the command, which will put it on the
		// stack.
		ETCommandManager.getInstance().execute(command);
	}

	/*
	 * Close all the grid views that are descendants of this project.
	 */
	private void closeGridViews() {
		IProductGridViewManager manager = ProductHelper
				.getProductGridViewManager();

		List<IGridView> gridViews = manager
				.getAllDescendantOpenGridViews(project.get());
		CloseGridViewsCommand command = new CloseGridViewsCommand(gridViews);
		// Have the Command Manager execute the command, which will put it on the
		// stack.
		ETCommandManager.getInstance().execute(command);
	}
}
