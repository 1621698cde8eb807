/*
 * Workbench action that closes the current workspace. It first closes all property views and, if
 * the workspace is dirty and writable, asks whether to save. The answer decides whether
 * WorkspaceCommandHelper saves before closing, while Cancel or closing the dialog leaves the
 * workspace open. update enables the action only while a workspace is current. promptForSave asks
 * the same question without closing anything and returns a code for the caller to interpret.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.undoredo.ETAction;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.actions.CloseAllPropertyViewsActionDelegate;
import com.lanronia.ui.infrastructure.support.DirtyFlagManager;
import com.lanronia.ui.infrastructure.support.WorkspaceCommandHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.WorkbenchMessages;

public class CloseWorkspaceAction extends ETAction implements ActionFactory.IWorkbenchAction, IModelEventsActionUpdate
{
	private static Log m_Log = LogFactory.getLog(CloseWorkspaceAction.class);

	/**
	 * MessageDialog returns this code when it is closed without pressing a button; it is handled
	 * like Cancel.
	 */
	private static final int ESCAPE = -1;

	/**
	 * Event Handler objects to update the action
	 */
	private WorkspaceEventsUpdater workspaceEventsUpdater;
	
	/**
	 * Constructor
	 */
	public CloseWorkspaceAction()
	{
		super();

		setText("&Workspace");
		setId("com.lanronia.ui.infrastructure.gef.ui.actions.closeWorkspace");
		
		// The updater is released in dispose.
		workspaceEventsUpdater = new WorkspaceEventsUpdater(this);

		createUndoableCommand(false);
	}

	/**
	 * Clean up when this object is no longer needed
	 */
	public void dispose()
	{
		workspaceEventsUpdater.dispose();
	}

	/**
	 * Closes the current workspace, asking whether to save it if it is dirty
	 */
	public void actionRun()
	{
		try
		{
			boolean saveWorkspace = false;
			Workspace workspace = ProductHelper.getWorkspace();

			CloseAllPropertyViewsActionDelegate closeAll = new CloseAllPropertyViewsActionDelegate();
			// Property views are closed before the save question, so they stay closed even if the
			// close is then cancelled.
			closeAll.run(null);
	
			if(workspace != null)
			{
				if(DirtyFlagManager.getInstance().isWorkspaceDirty() == true)
				{
					// Defaulting to 1 (No) makes a dirty read-only workspace close without saving
					// and without a prompt.
					int result = 1;
					if(ProductHelper.isWorkspaceReadOnly(this) == false)
					{
						String message = NLS.bind(WorkbenchMessages.EditorManager_saveChangesQuestion, workspace.getName());
						String[] buttons = new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL};
		
						MessageDialog d = new MessageDialog(Display.getDefault().getActiveShell(), WorkbenchMessages.Save_Resource, null, message, MessageDialog.QUESTION, buttons, 0);
						result = d.open();
					}
		
					// result is the index of the pressed button: 0 yes, 1 no, 2 cancel
					switch(result)
					{
						case ESCAPE:
							return;
		
						case 2:
							return;
		
						case 0:
							saveWorkspace = true;
							break;
		
						default:
							saveWorkspace = false;
							break;
					}
				}
				// Also reached for a clean workspace, with saveWorkspace still false.
				WorkspaceCommandHelper.closeWorkspace(workspace,saveWorkspace);
			}
		}
		catch(RuntimeException e)
		{
			// Any runtime failure is logged and printed, not rethrown.
			m_Log.error(e, e);
			e.printStackTrace();
		}
	}

	public void update()
	{
		setEnabled(ProductHelper.hasCurrentWorkspace());
	}
	
	/**
	 * Returns 3 when there is no workspace or it is clean, and 1 when it is dirty but read-only.
	 * Otherwise it returns the dialog's button index (0 yes, 1 no, 2 cancel), or -1 if the dialog
	 * is closed. Display.getCurrent() is null off the UI thread, so this must run on it.
	 */
	public int promptForSave()
	{
		int result = -1;

		Workspace workspace = ProductHelper.getWorkspace();

		if(workspace != null)
		{
			if(DirtyFlagManager.getInstance().isWorkspaceDirty() == true)
			{
				result = 1;
				if(ProductHelper.isWorkspaceReadOnly(this) == false)
				{
					String message = NLS.bind(WorkbenchMessages.EditorManager_saveChangesQuestion, workspace.getName());
					String[] buttons = new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL};
	
					MessageDialog d = new MessageDialog(Display.getCurrent().getActiveShell(), WorkbenchMessages.Save_Resource, null, message, MessageDialog.QUESTION, buttons, 0);
					result = d.open();
				}
			}
			else
			{
				result = 3;
			}
		}
		else
		{
			result = 3;
		}
		return result;
	}
}
