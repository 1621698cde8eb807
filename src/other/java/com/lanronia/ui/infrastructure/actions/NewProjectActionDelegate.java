/*
 * Creates a new project through NewProjectDialog. The dialog's namespace is preset from the
 * current selection when the insert rules allow a new project there. The dialog supplies the name,
 * type, owner and description, while the created project is always natureless with validation off.
 * selectionChanged and update share mAction, and the WorkspaceEventsUpdater bound to this delegate
 * is released in dispose.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.businessrules.ProjectInsertRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateProjectCommand;
import com.lanronia.ui.infrastructure.dialogs.NewProjectDialog;
import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class NewProjectActionDelegate implements IWorkbenchWindowActionDelegate, IObjectActionDelegate,
        IModelEventsActionUpdate {
	private Object selectedObject;

	private IAction mAction;

	private WorkspaceEventsUpdater workspaceEventsUpdater = new WorkspaceEventsUpdater(this);

	public void dispose() {
		workspaceEventsUpdater.dispose();
	}

	public void init(IWorkbenchWindow w) {
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
        // Any listener on the dispatcher can stop the run before the dialog opens.
        if (!ActionEventDispatcher.INSTANCE.firePreExecute(this))
            return;

        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        NewProjectDialog dialog = new NewProjectDialog(shell);
        dialog.setNamespace(selectedObject);
        int val = dialog.open();
        // Only a return code of 0 creates a project; any other code ends the run with nothing
        // created.
        if (val == 0) {
            String newProjectName = dialog.getProjectName();
            ProjectType pt = NewProjectDialog.getProjectType();
            Nature nature = Nature.NATURELESS;
            String desc = dialog.getDescription();

            IProject project = dialog.getOwner();
            CreateProjectCommand command = new CreateProjectCommand(ProductHelper.getWorkspace(), project, newProjectName, pt,
                    nature, ProjectValidation.Off, desc);
            ETCommandManager.getInstance().execute(command);
        }
	}

	public void selectionChanged(IAction action, ISelection selection) {
        // Disabled up front, so each early return below leaves the action off: a read-only
        // workspace, a non-structured selection, or anything other than exactly one element.
        action.setEnabled(false);
        mAction = action;
        selectedObject = null;

        if (ProductHelper.isWorkspaceReadOnly(this))
            return;

        if (!(selection instanceof IStructuredSelection))
			return;

		IStructuredSelection structuredSelection = (IStructuredSelection) selection;

		if (structuredSelection.size() != 1)
			return;

		Object firstElement = structuredSelection.getFirstElement();

		if (firstElement instanceof IAdaptable) {
            ProjectInsertRules rules = new ProjectInsertRules((IAdaptable) firstElement);
            // Set the selectedObject field if adding a new project is allowed; otherwise
            // leave it set to null.
            if (rules.isNewProjectAllowed()) {
                selectedObject = rules.getProject();
            }
		}

		// mAction was just set from action, which was already dereferenced above. This line
		// therefore enables the action whenever it is reached, even when the rules refused and
		// selectedObject is still null.
		action.setEnabled(mAction != null);
	}

	/**
	 * Model-events hook. Outside read-only mode, it enables the action exactly when a current
	 * workspace exists, without consulting the selection.
	 */
	public void update() {
        if (ProductHelper.isWorkspaceReadOnly(this))
            return;

		if (mAction != null)
            mAction.setEnabled(ProductHelper.hasCurrentWorkspace());
	}
}
