/*
 * Creates a new model through NewModelDialog and can add a first diagram to it. selectionChanged
 * records the project under which the selection allows a new model, and run opens the dialog
 * preset with that namespace. After the dialog, run executes a chain of commands: a
 * CreateProjectCommand, optionally a CreateDiagramCommand, for activity diagrams also a
 * CreateElementCommand that creates a pool, and finally an OpenDiagramCommand. update is the
 * IModelEventsActionUpdate hook that sets enablement. The WorkspaceEventsUpdater bound to this
 * delegate is released in dispose, and subclasses supply the application plugin.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.businessrules.ProjectInsertRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.support.PoolHelper;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateProjectCommand;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.dialogs.NewModelDialog;
import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateDiagramCommand;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;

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

public abstract class NewModelActionDelegate implements
		IWorkbenchWindowActionDelegate, IObjectActionDelegate,
		IModelEventsActionUpdate {
	/**
	 * The project the dialog offers as the owner of the new model. It is null when the selection
	 * is not a single adaptable element or when the insert rules forbid a new model there.
	 */
	private Object selectedObject;

	/**
	 * The action last passed to selectionChanged; update does nothing until this is set.
	 */
	private IAction itsAction;

	/**
	 * Created together with the delegate and disposed in dispose.
	 */
	private WorkspaceEventsUpdater workspaceEventsUpdater = new WorkspaceEventsUpdater(this);

    public NewModelActionDelegate() {
        super();
    }

	public void dispose() {
		workspaceEventsUpdater.dispose();
	}


	public void init(IWorkbenchWindow window) {
		// ignore
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		// ignore
	}

	public void run(IAction action) {
        // A listener on the shared dispatcher can veto the run before any dialog appears.
        if (!ActionEventDispatcher.INSTANCE.firePreExecute(this))
            return;

        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        NewModelDialog modelDialog = new NewModelDialog(shell);
        modelDialog.setNamespace(selectedObject);

        // Open the dialog so that the user can enter the model type and name.
        int dialogOpen = modelDialog.open();

        // If the dialog was cancelled, we finish processing
        if (dialogOpen != 0)
            return;

        // Created with false before any command runs. restore in the finally block undoes it even
        // when a command throws, so every command below runs under that temporary setting.
        TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
        try {
            String modelName = modelDialog.getModelName();
            ProjectType projectType = NewModelDialog.getProjectType();
            Nature nature = modelDialog.getNature();
            ProjectValidation validation = modelDialog.getProjectValidation();
            IProject project = modelDialog.getOwner();
            String description = modelDialog.getDescription();
            CreateProjectCommand command = new CreateProjectCommand(ProductHelper.getWorkspace(), project, modelName, projectType, nature,
                    validation, description);
            ETCommandManager.getInstance().execute(command);

            // The diagram goes into the project the command just created, not into the owner
            // chosen in the dialog.
            if (modelDialog.getDiagramDialog().isCreateDiagramSelected()) {
                IProject created = command.getProject();
                BasicDiagramInfo details = new BasicDiagramInfo();
                details.setKind(modelDialog.getDiagramDialog().getDiagramKind());
                details.setName(modelDialog.getDiagramDialog().getDiagramName());
                details.setNamespace(created);

                CreateDiagramCommand cmd = new CreateDiagramCommand(
                        details, details.getKind().getExtension());
                ETCommandManager.getInstance().execute(cmd);
                IProxyDiagram diagram = cmd.getDiagram();

                // For activity diagrams, a pool element becomes the namespace of the diagram's
                // child presentation elements. The pool's boundaryVisible attribute is set to
                // false, and its lane, when PoolHelper finds one, takes the lane name from the
                // dialog.
                if (details.getKind() == DiagramKind.ACTIVITY_DIAGRAM) {
                    CreateElementCommand eleCommand = new CreateElementCommand(created, "BPPool", modelDialog.getDiagramDialog().getPoolName());
                    ETCommandManager.getInstance().execute(eleCommand);

                    IElement pool = eleCommand.getCreatedElement();
                    diagram.getDiagramDetails().setChildPENamespace((INamespace) pool);

                    ((BaseElement) pool).setBooleanAttributeValue("boundaryVisible", false);

                    IElement lane = PoolHelper.getLane(pool);

                    if (lane != null) {
                        ((INamed) lane).setName(modelDialog.getDiagramDialog().getLaneName());
                    }
                }

                // Opening runs last, after any pool and lane have been set up.
                OpenDiagramCommand command2 = new OpenDiagramCommand(cmd.getDiagram());
                ETCommandManager.getInstance().execute(command2);
            }
        }
        finally {
            tempEnable.restore();
        }
	}

	protected abstract IUIApplicationPlugin getApplicationPlugin();

    public void selectionChanged(IAction action, ISelection selection) {

		// Each call disables the action and clears selectedObject before the read-only check. A
		// read-only workspace therefore returns with the action disabled, no project recorded and
		// update not called.
		action.setEnabled(false);
        itsAction = action;
        selectedObject = null;

        if (ProductHelper.isWorkspaceReadOnly(this))
			return;

        try {
			if (selection instanceof IStructuredSelection) {

				IStructuredSelection structuredSelection = (IStructuredSelection) selection;

				// Only a single-element selection can supply a project. With zero or several
				// elements, selectedObject stays null, but update still runs.
				if (structuredSelection.size() == 1) {

					Object firstElement = structuredSelection.getFirstElement();

					if (firstElement instanceof IAdaptable) {
                        ProjectInsertRules rules = new ProjectInsertRules((IAdaptable) firstElement);
                        // Set the selectedObject field if adding a new model is allowed; otherwise
                        // leave it set to null.
                        if (rules.isNewModelAllowed()) {
                            selectedObject = rules.getProject();
                        }
					}
				}
			}
		} finally {
			// Runs in finally, so enablement is recomputed even if the insert rules throw. update
			// decides only on whether a current workspace exists, so a selection the rules reject
			// still leaves the action enabled, with no namespace preset.
			update();
		}
	}

	/**
	 * Called from selectionChanged and as the model-events hook. It leaves the action untouched
	 * when no action is known yet or the workspace is read-only. Otherwise it enables the action
	 * exactly when a current workspace exists.
	 */
	public void update() {
		if (itsAction == null)
			return;

        if (ProductHelper.isWorkspaceReadOnly(this))
			return;

        itsAction.setEnabled(ProductHelper.hasCurrentWorkspace());
	}

}
