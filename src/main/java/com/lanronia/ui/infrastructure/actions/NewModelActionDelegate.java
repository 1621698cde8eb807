/*
 * Runs the new-model dialog and turns its result into workspace changes. A project command creates
 * the model. When the dialog asks for a diagram, that diagram is created, given a pool and lane if
 * it is an activity diagram, and then opened. selectionChanged stores the action and the project
 * that the insert rules allow as the preset namespace. update, also called by the workspace events
 * updater, enables the action whenever a writable workspace is open, and subclasses supply the
 * application plugin whose nature the dialog starts with.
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
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Create a new Model (top level package) in the currently selected project via the New model dialog.
 */
public abstract class NewModelActionDelegate implements IWorkbenchWindowActionDelegate, IObjectActionDelegate,
        IModelEventsActionUpdate {

    /**
     * Selected project, passed to the dialog as namespace of the new model.
     */
    private Object selectedObject;
    /**
     * Last action proxy passed to selectionChanged; update works on it and does nothing while it
     * is still null.
     */
    private IAction itsAction;
    /**
     * Built with this delegate as its target so workspace changes call update; dispose releases
     * it.
     */
    private WorkspaceEventsUpdater workspaceEventsUpdater = new WorkspaceEventsUpdater(this);


    public void dispose() {
        // dispose the events updater (deregister listeners)
        workspaceEventsUpdater.dispose();
    }

    public void init(IWorkbenchWindow w) {
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

    public void run(IAction action) {
        // A listener returning false cancels the run before any dialog is shown.
        if (!ActionEventDispatcher.INSTANCE.firePreExecute(this))
            return;

        // first get the active shell as parent of the dialog
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        // create and open the new model dialog
        NewModelDialog modelDialog = new NewModelDialog(shell);
        // the kind of model the user picked (Business Process, Conceptual) is the one the dialog starts with
        modelDialog.setNature(getApplicationPlugin().getNature());
        // Null when the last selection was rejected or was not a single element, so the dialog
        // starts without a preset project.
        modelDialog.setNamespace(selectedObject);
        int dialogOpen = modelDialog.open();// blocks until the dialog is closed

        // Cancelling the dialog creates nothing; every command below runs only after OK.
        if (dialogOpen == Window.OK) {

            // Constructed before the first command and restored in the finally block, so its state
            // is put back even when a command throws.
            TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);

            try {
                // get the values from the dialog
                final String modelName = modelDialog.getModelName();

                // The project type comes from a static accessor of the dialog class, not from this
                // dialog instance.
                final ProjectType projectType = NewModelDialog.getProjectType();
                final Nature nature = modelDialog.getNature();
                final ProjectValidation validation = modelDialog.getProjectValidation();
                final IProject project = modelDialog.getOwner();
                final String description = modelDialog.getDescription();

                CreateProjectCommand command = new CreateProjectCommand(ProductHelper.getWorkspace(), project, modelName, projectType, nature,
                        validation, description);
                // The command must have run before getProject below, which reads the model it
                // created.
                ETCommandManager.getInstance().execute(command);
                if (modelDialog.getDiagramDialog().isCreateDiagramSelected()) {
                    final IProject created = command.getProject();
                    final BasicDiagramInfo details = new BasicDiagramInfo();
                    details.setKind(modelDialog.getDiagramDialog().getDiagramKind());
                    details.setName(modelDialog.getDiagramDialog().getDiagramName());
                    details.setNamespace(created);
                    // The file extension passed to the command is taken from the chosen diagram
                    // kind.
                    final CreateDiagramCommand cmd = new CreateDiagramCommand(details, details.getKind().getExtension());
                    ETCommandManager.getInstance().execute(cmd);
                    IProxyDiagram diagram = cmd.getDiagram();
                    // Only activity diagrams get a pool; other kinds are created and opened as
                    // they are.
                    if (details.getKind() == DiagramKind.ACTIVITY_DIAGRAM) {
                        final CreateElementCommand eleCommand = new CreateElementCommand(created, "BPPool",
                                modelDialog.getDiagramDialog().getPoolName());
                        ETCommandManager.getInstance().execute(eleCommand);
                        IElement pool = eleCommand.getCreatedElement();
                        // The cast assumes the created BPPool element is a namespace; the diagram
                        // details then hold the pool as child namespace, and the next line hides
                        // the pool boundary.
                        diagram.getDiagramDetails().setChildPENamespace((INamespace) pool);
                        ((BaseElement) pool).setBooleanAttributeValue("boundaryVisible", false);
                        // The lane may be null, in which case the lane name from the dialog is not
                        // applied.
                        IElement lane = PoolHelper.getLane(pool);
                        if (lane != null) {
                            ((INamed) lane).setName(modelDialog.getDiagramDialog().getLaneName());
                        }
                    }
                    // Opening comes last, so the diagram is shown only after its pool, lane and
                    // namespace settings are in place.
                    final OpenDiagramCommand command2 = new OpenDiagramCommand(cmd.getDiagram());
                    ETCommandManager.getInstance().execute(command2);
                }
            } finally {
                tempEnable.restore();
            }
        }
    }


    /**
     * @return the UI plugin to use for this action
     */
    protected abstract IUIApplicationPlugin getApplicationPlugin();


    public void selectionChanged(IAction action, ISelection selection) {

        // start with disabled
        action.setEnabled(false);
        // Stored before the read-only check so that update can still reach the action later, even
        // when this call returns early.
        itsAction = action;
        // first reset selected object
        selectedObject = null;
        // then check
        if (ProductHelper.isWorkspaceReadOnly(this))
            return;

        // Any early return inside the try still reaches update in the finally block; only the
        // read-only return above skips it and leaves the action disabled.
        try {
            if (!(selection instanceof IStructuredSelection))
                return;
            IStructuredSelection structured = (IStructuredSelection) selection;
            // Zero or several selected elements leave selectedObject null.
            if (structured.size() != 1)
                return;
            Object firstElement = structured.getFirstElement();
            if (firstElement instanceof IAdaptable) {
                // The rules adapt the element; when a new model is not allowed, selectedObject
                // stays null.
                ProjectInsertRules rules = new ProjectInsertRules((IAdaptable) firstElement);
                // check whether we can create a model in this selection
                if (rules.isNewModelAllowed()) {
                    // if so, store for later automatic selection
                    selectedObject = rules.getProject();
                }
            }
        } finally {
            // Example: a selection the rules reject while a workspace is open ends with
            // selectedObject null and the action enabled here, so the dialog opens without a
            // preset project.
            update();
        }
    }

    /**
     * Handles any model change by enabling/disabling the action depending on the work space state. Called by the model
     * events updater.
     */
    @Override
    public void update() {
        if (itsAction == null)
            return;
        // With a read-only workspace the enabled state is left as it was, which after
        // selectionChanged means disabled.
        if (ProductHelper.isWorkspaceReadOnly(this))
            return;
        itsAction.setEnabled(ProductHelper.hasCurrentWorkspace());
    }

}
