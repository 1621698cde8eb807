package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.ui.infrastructure.support.WorkspaceCommandHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.WorkspaceTreeElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Workbench action delegate that implements the dialog and sets up the rename workspace command.
 */
public class RenameWorkspaceActionDelegate implements IObjectActionDelegate
{
	/**
	 * Set by the constructor or by selectionChanged. run needs it non-null.
	 */
	private WorkspaceTreeElement workspaceTreeElement;


	/**
	 * Default constructor.
	 */
	public RenameWorkspaceActionDelegate()
	{
		super();
	}


	public RenameWorkspaceActionDelegate(WorkspaceTreeElement element)
	{
		super();
		this.workspaceTreeElement = element;
	}


	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}


	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action)
	{
		Workspace workspace = workspaceTreeElement.getWorkspace();

		// Handle dirty workspace.
		if (workspace.isDirty())
		{
			// Declining cancels before the rename dialog opens.
			boolean isSave = MessageDialog.openQuestion(null, "Save Workspace",
					"The selected workspace must be saved before it can be renamed. Do you want to continue?");
			if (!isSave)
			{
				return;
			}
			
		}
		
		RenameWorkspaceDialog dialog = new RenameWorkspaceDialog(workspace);
		if (dialog.open() == Window.OK)
		{
			String newName = dialog.getWorkspaceName();
			renameWorkspace(workspace, newName);
		}
	}
	
	
	/**
	 * Close, rename and reopen the workspace.
	 */
	public static void renameWorkspace(Workspace workspace, String newName)
	{
		// If the name is unchanged, there's nothing to do.
		if (workspace.getName().equals(newName))
		{
			// The comparison is case-sensitive, so a case-only change still goes on to close,
			// rename and reopen.
			return;
		}
		
		// Close the workspace.
		WorkspaceCommandHelper.closeWorkspace(workspace, true);
		
		// Rename the workspace and save it under the new name.
		RenameWorkspaceCommand renameCommand = new RenameWorkspaceCommand(workspace, newName);
		// Runs only after closeWorkspace has returned.
		ETCommandManager.getInstance().execute(renameCommand);
		
		// Open the renamed workspace.
		OpenWorkspaceCommand command = new OpenWorkspaceCommand(workspace.getLocation());
		// getLocation is read after the rename command, so the reopen uses the location as it
		// stands after renaming.
		ETCommandManager.getInstance().execute(command);
	}


	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		// Cleared first so a non-workspace selection disables the action. Only the first selected
		// element is considered.
		workspaceTreeElement = null;
		if (selection instanceof IStructuredSelection)
		{
			IStructuredSelection projSel = (IStructuredSelection)selection;
			Object firstObject = projSel.getFirstElement();
			if (firstObject instanceof WorkspaceTreeElement)
			{
				workspaceTreeElement = (WorkspaceTreeElement)firstObject;
			}		
		}
		
		// The action is enabled if any workspace node is selected.
		action.setEnabled(workspaceTreeElement != null);
	}
	
}
