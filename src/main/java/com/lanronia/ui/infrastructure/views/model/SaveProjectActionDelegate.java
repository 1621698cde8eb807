/*
 * Keeps a Save action in step with the project tree selection and, when run, saves the selected
 * projects through the undo/redo command manager. Each selection change rebuilds the shared
 * `projects` list and sets the action's enabled state and label. `run` then hands that same list
 * to a `SaveProjectsCommand`, so it works on whatever the last `selectionChanged` call collected.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.SaveProjectsCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class SaveProjectActionDelegate implements IObjectActionDelegate {
	
	/**
	 * Refilled on every selection change and passed by reference to the save command.
	 */
	List<IProject> projects = new ArrayList<IProject>();
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) { }
	
	public void run(IAction action) {
		SaveProjectsCommand command = new SaveProjectsCommand(projects);
		ETCommandManager.getInstance().execute(command);
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		// Cleared before the type test, so a non-structured selection leaves the list empty but
		// the action's state unchanged.
		projects.clear();
		if (selection instanceof IStructuredSelection) {
			boolean isEnabled = false;
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			for (Iterator iter = structuredSelection.toList().iterator(); iter.hasNext();) {
				Object element = iter.next();
				// Any selected element that is not a project node stops the scan and leaves the
				// action disabled. Projects gathered before it stay in the list.
				if (!(element instanceof ProjectProxyTreeElement)) {
					isEnabled = false;
					break;
				}
				ProjectProxyTreeElement projectTree = (ProjectProxyTreeElement)element;
				IProject project = projectTree.getProject();
				if (project != null) {
					projects.add(project);
					// A single dirty project, or a dirty owned project, is enough to enable saving
					// the whole selection.
					if (ProductHelper.isProjectOrOwnedProjectDirty(project)) {
						isEnabled = true;
					}
				}
			}
			
			action.setEnabled(isEnabled);
			String text = "&Save";
			// With one project the label names its type, e.g. "&Save " plus the type name. With
			// two or more it stays "&Save". The `&` marks the mnemonic letter.
			if (projects.size() == 1) {
				ProjectRules rules = new ProjectRules(projects.get(0));
				text = "&Save " + rules.calculateProjectTypeName();
			}
			action.setText(text);
			// Checked last so a read-only workspace overrides the dirty state worked out above.
			if (ProductHelper.isWorkspaceReadOnly(this)) {
				action.setEnabled(false);
			}
		}
	}
}
