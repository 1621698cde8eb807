/*
 * Opens a closed project from the project tree. selectionChanged keeps the project behind a
 * selected ProjectProxyTreeElement and enables the action only while that project is closed. run
 * wraps the project in an OpenProjectCommand, marks it ignored and executes it through the shared
 * command manager.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenProjectCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class OpenProjectActionDelegate implements IObjectActionDelegate {

	private IProject project;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		if (project != null) {
		    OpenProjectCommand command = new OpenProjectCommand(project);
            command.setIgnored(true);
            ETCommandManager.getInstance().execute(command);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Starts false, so a non-structured selection or any other element type disables the
		// action. In those cases project keeps its earlier value.
		boolean isEnabled = false;

		if (selection instanceof IStructuredSelection) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();

			// only ProjectProxyTreeElement is
			// handled to open or close projects

			if (obj instanceof ProjectProxyTreeElement) {
				project = ((ProjectProxyTreeElement) obj).getDataObject();
				isEnabled = !project.isOpen();
			}
		}
		action.setEnabled(isEnabled);
	}

}
