package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseWorkspaceCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateProjectCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.NewDiagramDialog;
import com.lanronia.ui.infrastructure.dialogs.NewModelDialog;
import com.lanronia.ui.infrastructure.dialogs.NewProjectDialog;
import com.lanronia.ui.infrastructure.dialogs.NewWorkspaceDialog;
import com.lanronia.ui.infrastructure.properties.support.IPEDataWorkspace;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateDiagramCommand;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchMessages;

/**
 * Action that offers to save the current workspace, asks for a new one, then closes the current
 * workspace and builds the new workspace, an optional project and model, and, when one is asked
 * for, a diagram of the model's kind, all under a progress dialog.
 */
public class NewWorkspaceAction extends Action
{
	/**
	 * MessageDialog returns -1 when it is closed without pressing a button, for example with
	 * Escape.
	 */
	private static final int ESCAPE = -1;
	
	/**
	 * Becomes Window.OK only once the new-workspace dialog has been confirmed.
	 */
	private int m_DialogAnswer = ESCAPE;

	/**
	 * The model made by populateWorkspace; after the progress dialog finishes it is expanded one
	 * level in the model view.
	 */
	private IProject lastCreatedModel;

	/**
	 * Creates a new NewWorkspaceAction.
	 */
	public NewWorkspaceAction()
	{
		super("New &Workspace..."); //$NON-NLS-1$
		setToolTipText("Creates a new workspace"); //$NON-NLS-1$
		setImageDescriptor(InfrastructurePlugin.getImageDescriptor("workspace.gif")); //$NON-NLS-1$

	}

	/**
	 * @see Action#run
	 */
	public void run()
	{
		m_DialogAnswer = ESCAPE;
		final ICoreProduct product = ProductRetriever.retrieveProduct();
		if (product == null)
			return;

		// Returns the pressed button index (0 Yes, 1 No, 2 Cancel) or ESCAPE; it is 1 when no
		// prompt was needed.
		final int success = saveWorkspace(); // Save the current workspace.

		// Only Yes (saved) or No/no prompt (1) go on; Cancel and Escape end the action before any
		// dialog opens.
		if (!((success == 2) || (success == ESCAPE))) // If workspace not "cancelled," then save was either found un-necessary or successful.
		{
			final NewWorkspaceDialog wsDialog = getDialog();
			final int dialogOpen = wsDialog.open();
			
			// only create the workspace if the user confirmed the dialog
			if (dialogOpen == Window.OK)
			{
				m_DialogAnswer = Window.OK;
				final IRunnableWithProgress op = new IRunnableWithProgress()
				{
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
					{
						monitor.beginTask("Creating a New Workspace", 8); //$NON-NLS-1$

						// disable the command stack while the workspace is being built
						TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
						// The finally block restores the command stack on every exit, including
						// the early return when closing is cancelled and any exception.
						try
						{
							// close the current workspace
							monitor.subTask("Closing the Current Workspace"); //$NON-NLS-1$
							// If the current workspace is still open after the close command, the
							// user cancelled, and nothing new is created.
							if (!closeWorkspace())
								return;
							monitor.worked(1);

							// create the workspace
							monitor.subTask("Creating the Workspace"); //$NON-NLS-1$
							createWorkspace(wsDialog, monitor);
							monitor.worked(1);

							//create the population objects
							populateWorkspace(product, wsDialog, monitor);
							// History is updated only after creation and population ran without an
							// exception.
							WorkspaceTools.updateWorkspaceHistory();
						}	
						finally
						{
							//cleanup
							tempEnable.restore();
							
						}
						
					}
				};
				ProgressMonitorDialog pmd = new ProgressMonitorDialog(null);
				try
				{
					// Refresh is blocked so the tree is not redrawn for every intermediate change;
					// the finally block unblocks it and refreshes once.
					if (UiProductHelper.getModelView() != null)
						UiProductHelper.getModelView().getViewer().setRefreshBlocked(true);
					// fork=false runs the operation in the UI thread, which the commands and views
					// it drives need; cancelable=false leaves the monitor without a cancel button.
					pmd.run(false, false, op);
					// Reached only when the operation ended without throwing.
					ProductHelper.getProduct().getWorkspaceManager().updateTitleBar(null);
				}
				catch (InvocationTargetException e)
				{
					// A failure inside the operation is reported to the user and ends the action; the
					// finally block still restores the model view.
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "New Workspace", String.valueOf(e.getTargetException())); //$NON-NLS-1$
					return;
				}
				catch (InterruptedException e)
				{
					return;
				}
				catch (Throwable e)
				{
					throw e;
				}
				finally
				{
					if (UiProductHelper.getModelView() != null)
					{
						UiProductHelper.getModelView().getViewer().setRefreshBlocked(false);
						UiProductHelper.getModelView().getViewer().refresh();
						// Shows the new model's direct children.
						if (lastCreatedModel != null)
							UiProductHelper.getModelView().getViewer().expandToLevel(lastCreatedModel, 1);
					}
				}
			}
		}
	}
	
	/**
	 * This method can be overridden, should a subclass wish to simply override the
	 * actual reference to the NewWorkspaceDialog, and perform additional steps or processing.
	 * @return NewWorkspaceDialog
	 */
	protected NewWorkspaceDialog getDialog()
	{
		// Needs an active workbench window; there is no null check on it.
		final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		return new NewWorkspaceDialog(shell);
	}	
	
	/**
	 * Populates the new workspace
	 */
	private void populateWorkspace(ICoreProduct product, NewWorkspaceDialog wsDialog, IProgressMonitor monitor)
	{
		monitor.subTask("Creating the Project"); //$NON-NLS-1$
		// Null when no project was requested or no workspace is current.
		IProject project = createProject(wsDialog, ProductHelper.getWorkspace());
		monitor.worked(1);
		monitor.subTask("Creating the Model"); //$NON-NLS-1$
		// A null project makes createModel put the model at workspace level.
		lastCreatedModel =  createModel(wsDialog, ProductHelper.getWorkspace(), project);
		monitor.worked(1);
		monitor.subTask("Creating the Diagram"); //$NON-NLS-1$
		createDiagram(product, wsDialog, lastCreatedModel);
		monitor.worked(1);
	}
	
	/**
	 * Creates the new workspace
	 */
	private void createWorkspace(NewWorkspaceDialog wsDialog, IProgressMonitor monitor)
	{
		// With no PE data, no workspace is created or opened.
		IPEDataWorkspace workspaceData = wsDialog.getPEData();
		if (workspaceData != null)
		{
			Workspace workspace = workspaceData.createWorkspace();
			monitor.worked(1);
			monitor.subTask("Opening Workspace"); //$NON-NLS-1$
			Command command = new OpenWorkspaceCommand(workspace.getLocation());
			ETCommandManager.getInstance().execute(command);
			// Set after the open so the flag lands on the workspace that the open made current.
			ProductHelper.getWorkspace().setIsNew(true);
			monitor.worked(1);
		}
	}

	/**
	 * Create the project
	 * @param wsDialog the dialog
	 * @param workspace the workspace
	 * @return the new project
	 */
	private IProject createProject(NewWorkspaceDialog wsDialog, Workspace workspace)
	{
		IProject proj = null;
		NewProjectDialog project = wsDialog.getProjectDialog();
		// The project dialog is dereferenced, so it must not be null.
		if (workspace != null && project.isCreateProjectSelected())
		{
			String projectName = project.getProjectName();
			// Nature and type come from static NewProjectDialog getters, not from this dialog
			// instance.
			Nature nature = NewProjectDialog.getNature();
			ProjectType projectType = NewProjectDialog.getProjectType();
		
			CreateProjectCommand command = new CreateProjectCommand(workspace, projectName, projectType, nature);
			ETCommandManager.getInstance().execute(command);
			proj = command.getProject();
		}		
		return proj;
	}
	
	/**
	 * Create the model
	 * @param wsDialog the dialog
	 * @param workspace the workspace
	 * @param parent the project
	 * @return the new model
	 */
	private IProject createModel(NewWorkspaceDialog wsDialog, Workspace workspace, IProject parent)
	{
		NewModelDialog model =  wsDialog.getModelDialog();
		if (workspace != null && model.isCreateModelSelected())
		{
			String modelName = model.getModelName();
			ProjectValidation validation = model.getProjectValidation();
			Nature nature = model.getNature();
			ProjectType projectType = NewModelDialog.getProjectType();
			
			CreateProjectCommand command;
			String scope = model.getModelScope();
			// The model is nested under the project only if a project was created and the scope is
			// exactly "Project"; scope must not be null.
			if(parent != null && scope.equals("Project"))
				command = new CreateProjectCommand(workspace, parent, modelName, projectType, nature, validation, ""); //$NON-NLS-1$
			else
				command = new CreateProjectCommand(workspace, modelName, projectType, nature, validation, ""); //$NON-NLS-1$
			
			ETCommandManager.getInstance().execute(command);
			return command.getProject();
		}
		return null;
	}

	/**
	 * Create the diagram
	 * @param wsDialog the dialog
	 * @param project the model
	 */
	protected void createDiagram(ICoreProduct product, NewWorkspaceDialog wsDialog, IProject project)
	{
		NewDiagramDialog diagram = wsDialog.getDiagramDialog();
		if (project == null || !diagram.isCreateDiagramSelected())
			return;
		BasicDiagramInfo details = new BasicDiagramInfo();
		details.setKind(diagram.getDiagramKind());
		details.setName(diagram.getDiagramName());
		details.setNamespace(project);
		CreateDiagramCommand cmd = new CreateDiagramCommand(details, diagram.getDiagramExtension());
		ETCommandManager.getInstance().execute(cmd);

		// open the newly created diagram
		OpenDiagramCommand command = new OpenDiagramCommand(cmd.getDiagram());
		ETCommandManager.getInstance().execute(command);
	}

	/**
	 * Close the workspace
	 */
	private boolean closeWorkspace()
	{
		if (ProductHelper.hasCurrentWorkspace())
		{
			CloseWorkspaceCommand command = new CloseWorkspaceCommand(ProductHelper.getWorkspace(), false);
			ETCommandManager.getInstance().execute(command);
			// The close command can leave the workspace open when the user cancels its own prompt;
			// that counts as cancel.
			if (ProductHelper.hasCurrentWorkspace())
				return false; // canceled operation. do not open the new workspace
		}
		return true;
	}

	/**
	 * @return The answer chosen by the Save-Workspace Dialog.
	 */
	private int saveWorkspace()
	{
		// 1 is the "No" index, so an unprompted run continues as if the user declined saving.
		int success = 1;
		// Prompts only for a current, dirty workspace that is not read-only.
		if (ProductHelper.hasCurrentWorkspace() && ProductHelper.getWorkspace().isDirty() && !ProductHelper.isWorkspaceReadOnly(this))
		{
			String message = NLS.bind(WorkbenchMessages.EditorManager_saveChangesQuestion, ProductHelper.getWorkspace().getName());
			
			String[] buttons = new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL };
			
			MessageDialog d = new MessageDialog(Display.getCurrent().getActiveShell(), WorkbenchMessages.Save_Resource, null, message, MessageDialog.QUESTION, buttons, 0);
			success = d.open();

			// Window.OK is 0, the same as the Yes button index, so only Yes saves.
			if (success == Window.OK)
				ProductHelper.getWorkspace().save();
		}
		return success;
	}

	/**
	 * @return The answer of the new workspace dialog, or ESCAPE if it was not confirmed.
	 */
	public int getDialogAnswer()
	{
		return m_DialogAnswer;
	}
}
