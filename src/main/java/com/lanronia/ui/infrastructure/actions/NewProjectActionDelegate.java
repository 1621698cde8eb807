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
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Action to create a new project via the new project dialog.
 */
public class NewProjectActionDelegate implements IWorkbenchWindowActionDelegate, IObjectActionDelegate,
        IModelEventsActionUpdate {

    /**
     * Selected project, passed to the dialog as namespace of the new project.
     */
    private Object selectedObject;
    private IAction mAction;
    private WorkspaceEventsUpdater workspaceEventsUpdater = new WorkspaceEventsUpdater(this);


    public void dispose() {
        // dispose the events updater (deregister listeners)
        workspaceEventsUpdater.dispose();
    }

    public void init(IWorkbenchWindow w) {
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

    /**
     * A vetoed pre-execute event cancels before the dialog opens. The project is created only if
     * the dialog closes with OK.
     */
    public void run(IAction action) {
        // fire execute event, return if requested to cancel
        if (!ActionEventDispatcher.INSTANCE.firePreExecute(this))
            return;
        // first get the active shell as parent of the dialog
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        // create and open the new project dialog
        // to select where the project will go to
        NewProjectDialog projectDialog = new NewProjectDialog(shell);

        projectDialog.setNamespace(selectedObject);
        int dialogOpen = projectDialog.open();// blocks until the dialog is closed
        if (dialogOpen == Window.OK) {
            // get the values from the dialog
            final String projectName = projectDialog.getProjectName();

            // The project type is read statically from the dialog class, not from this dialog
            // instance.
            final ProjectType projectType = NewProjectDialog.getProjectType();
            // Projects created here are always NATURELESS with NoValidation. Only the name,
            // description and owner come from the dialog.
            final Nature nature = Nature.NATURELESS;
            final String description = projectDialog.getDescription();
            final IProject project = projectDialog.getOwner();

            CreateProjectCommand command = new CreateProjectCommand(ProductHelper.getWorkspace(), project, projectName, projectType, nature,
                    ProjectValidation.NoValidation, description);
            ETCommandManager.getInstance().execute(command);
        }
    }

    /**
     * Early returns leave the action disabled. mAction is assigned before them, so a later
     * update() can still enable it.
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // start with disabled
        action.setEnabled(false);
        mAction = action;
        // first reset selected object
        selectedObject = null;
        // then check
        if (ProductHelper.isWorkspaceReadOnly(this))
            return;
        if (!(selection instanceof IStructuredSelection))
            return;
        IStructuredSelection structured = (IStructuredSelection) selection;
        if (structured.size() != 1)
            return;
        Object firstElement = structured.getFirstElement();
        if (firstElement instanceof IAdaptable) {
            ProjectInsertRules rules = new ProjectInsertRules((IAdaptable) firstElement);
            // check whether we can create a project in this selection
            if (rules.isNewProjectAllowed()) {
                // if so, store for later automatic selection
                selectedObject = rules.getProject();
            }
        }
        // The action is enabled only while a workspace is open, as update() does. A selection
        // the insert rules reject gives a null namespace, which the dialog makes the user choose.
        action.setEnabled(ProductHelper.hasCurrentWorkspace());
    }

    @Override
    public void update() {
        // In read-only mode the current enabled state is left unchanged.
        if (ProductHelper.isWorkspaceReadOnly(this))
            return;
        if (mAction != null) {
            mAction.setEnabled(ProductHelper.hasCurrentWorkspace());
        }
    }
}
