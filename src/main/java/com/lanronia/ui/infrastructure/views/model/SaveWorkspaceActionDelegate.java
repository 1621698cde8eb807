/*
 * Enables a Save Workspace action only when the selected workspace node has unsaved changes, and
 * runs a `SaveWorkspaceCommand` through the command manager. The workspace found by the last
 * `selectionChanged` call is kept for `run`.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.SaveWorkspaceCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.WorkspaceTreeElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class SaveWorkspaceActionDelegate implements IObjectActionDelegate {
	
	/**
	 * Holds the last workspace selected. It is not reset when the selection moves to another kind
	 * of element.
	 */
	private Workspace workspace;
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) { }
	
	public void run(IAction action) {
		// Stays null until a workspace node has been selected at least once.
		if (workspace != null) {
			SaveWorkspaceCommand command = new SaveWorkspaceCommand(workspace);
			ETCommandManager.getInstance().execute(command);
		}
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		// A read-only workspace disables the action before the selection is looked at, and the
		// stored workspace is left as it was.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			action.setEnabled(false);
			return;
		}
		else {
			if (selection instanceof IStructuredSelection) {
				IStructuredSelection structuredSelection = (IStructuredSelection) selection;
				// Only the first selected element is checked. Any other selection leaves the
				// enabled state untouched.
				Object element = structuredSelection.getFirstElement();
				if (element instanceof WorkspaceTreeElement) {
					WorkspaceTreeElement workspaceTree = (WorkspaceTreeElement)element;
					workspace = workspaceTree.getWorkspace();
					action.setEnabled(workspace.isDirty());
				}
			}
		}
	}
}
