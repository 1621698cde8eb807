/*
 * Lets the user pick an .exp file and inserts it into the workspace or into the selected project
 * as one undoable InsertProjectCommand. selectionChanged must run first: it records the target,
 * enables the action only for exactly one adaptable selection in a writable workspace, and sets
 * the label, dialog title and filter that run uses. run opens a file dialog that repeats until a
 * valid file or cancel, then executes the command with the element cache in temporary mode. The
 * temporary list is moved over on success and cleared on refusal, and both global flags are reset
 * in finally on every path.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.application.Messages;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.businessrules.ProductLevelValidator;
import com.lanronia.infrastructure.businessrules.ProjectInsertRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.upgrade.UpgradeIndicator;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.commands.InsertProjectCommand;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import java.io.File;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Handles the insert .exp into project
 */
public class InsertProjectActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
{
	/**
	 * Either the Workspace or an IProject adapted from the selection, or null when the action is
	 * disabled.
	 */
	private Object selectedObject;
	
	// dialog title
	private String dialogTitle;

	// dialog filter
	private String dialogFilter;

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

	public void run(IAction action)
	{
		if (selectedObject == null)
			return;

		Workspace workspace = ProductHelper.getWorkspace();
		if (workspace == null)
			return;

		String projectPath = getProjectLocationViaDialog();
		if (projectPath == null)
			return;

		// A null owner inserts the file at workspace level; only a selected project becomes the
		// owner.
		IProject owner = null;
		if (selectedObject instanceof IProject)
			owner = (IProject) selectedObject;

		try
		{
			// Elements created while the command runs are kept in a temporary list so they can be
			// kept or dropped as a whole.
			ProductElementCache.INSTANCE.setTemporary(true);
			InsertProjectCommand insertCmd = new InsertProjectCommand(workspace, owner, projectPath);
			UpgradeIndicator.WORKSPACE_UPGRADE_IN_PROGRESS = true;
			if (insertCmd.canExecute())
			{
				//For CE, need to check and prevent exp's with ref objects or CDM namespaces from being inserted
				if (ProductLevelValidator.isCommunity())
				{
					IProject exp = new ProjectProxy(workspace, projectPath, owner);
					// Rejected files leave through this return; the finally block still resets the
					// upgrade flag and temporary mode.
					if (!isValidCEProject(exp)) { // show Upsell
						ProductElementCache.INSTANCE.clearTemporaryList();
						return;
					}
				}
				ETCommandManager.getInstance().execute(insertCmd);
				ProductElementCache.INSTANCE.moveTemporaryListOver();
				
				// Refresh the model after inserting elements
				UiProductHelper.getModelView().getViewer().refresh();
			}
			else
			{
				ProjectInsertRules.InsertActionStatus iStatus = insertCmd.getInsertActionStatus();
				ProductElementCache.INSTANCE.clearTemporaryList();
				// Reports the reason the insert rules gave for refusing the file.
				MessageDialog.openError(Display.getCurrent().getActiveShell(), iStatus.getErrorTitle(), iStatus.getErrorMessage());
			}
		}
		finally
		{
			UpgradeIndicator.WORKSPACE_UPGRADE_IN_PROGRESS = false;
			ProductElementCache.INSTANCE.setTemporary(false);
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		// Starts disabled with no target so every early return below leaves the action off.
		selectedObject = null;
		action.setEnabled(false);

		if (ProductHelper.isWorkspaceReadOnly(this))
		{
			return;
		}

		if (!(selection instanceof IStructuredSelection))
		{
			return;
		}

		IStructuredSelection structuredSelection = (IStructuredSelection) selection;

		if (structuredSelection.size() != 1)
			return;

		Object object = structuredSelection.getFirstElement();

		if (object instanceof IAdaptable)
		{
			// A node that adapts to both is treated as the Workspace, because the project adapter
			// is asked only when no Workspace is returned.
			selectedObject = ((IAdaptable) object).getAdapter(Workspace.class);
			if (selectedObject == null)
				selectedObject = ((IAdaptable) object).getAdapter(IProject.class);
		}

		if (selectedObject != null)
			action.setEnabled(true);
		
		// Runs even when no target was found, so the label and dialog strings always follow the
		// latest selection.
		setActionName(action);
	}

	/**
	 * Returns the location (full path) to the .exp file; returns null
	 * if the file open dialog is canceled.
	 * 
	 * @return the location
	 */
	public String getProjectLocationViaDialog()
	{
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		FileDialog newDlg = new FileDialog(shell);
		newDlg.setText(dialogTitle);
				
		newDlg.setFilterNames(new String[] { dialogFilter });
		newDlg.setFilterExtensions(new String[] { "*.exp" });

		String expLocation;
		// Re-opens the dialog after each rejected file; only cancel (null) or a valid path ends
		// the loop.
		do
		{
			expLocation = newDlg.open();
		} while (expLocation != null && !isValidLocation(expLocation));

		return expLocation;
	}

	private boolean isValidLocation(String location)
	{
		String error = null;
		// The extension check ignores case, so "Model.EXP" passes; existence is checked only after
		// the extension matches.
		if (!"exp".equalsIgnoreCase(StringUtilities.getExtension(location)))
			error = "File has an invalid extension.";
		else
		{
			File file = new File(location);
			if (!file.exists())
				error = "File does not exist.";
		}

		if (error != null)
		{
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "File Open Error", error);
			return false;
		}
		return true;
	}

	public void dispose()
	{
	}

	public void init(IWorkbenchWindow window)
	{
	}
	
	private void setActionName(IAction action)
	{
		ProjectInsertRules.InsertActionText actionText = getInsertActionText();
		action.setText(actionText.actionLabel);
		
		dialogTitle = actionText.dialogTitle;
		dialogFilter = actionText.dialogFilter;
	}
	
	private ProjectInsertRules.InsertActionText getInsertActionText()
	{
		ProjectInsertRules insertRules = new ProjectInsertRules();
		if (selectedObject instanceof IProject)
			insertRules.setProject((IProject) selectedObject);
		else
			insertRules.setProject((IProject) null);
		return insertRules.getInsertActionText();
	}
	
	// Shows the upsell dialog for projects the Community Edition cannot insert
	private boolean isValidCEProject(IProject project)
	{
		// CDM-nature files are always refused, ahead of the rule checks below.
		if (project.getNature() == Nature.CDM) {
			String prompt = Messages.getString("CommunityEdition.Dialog.InsertModel");
			UIProductLevelValidator.displayInsertProjectUpsaleDialog(prompt);
			return false;
		}
		ProjectInsertRules prules = new ProjectInsertRules(project);
		if (prules.isReferenceObjectProject() ||
				prules.isEdoProject() || prules.isEdoDataSource()) {
			String prompt = Messages.getString("CommunityEdition.Dialog.InsertProject");
			UIProductLevelValidator.displayInsertProjectUpsaleDialog(prompt);
			return false;
		} else if (prules.isBasicProject() && project.getProductLevel() == ProductLevel.EA_BME) {
			String prompt = Messages.getString("CommunityEdition.Dialog.Project.ProductLevel");
			UIProductLevelValidator.displayInsertProjectUpsaleDialog(prompt);
			return true;
		}
		return true;
	}
	
}
