/*
 * Opens a workspace file with the .exw extension, taken either from a path set beforehand through
 * setFullPath or from a file dialog. run picks the route by whether fullPath is set, and both
 * routes go through setFileAndOpenWorkspace, which checks the path, closes any current workspace,
 * runs an OpenWorkspaceCommand and stores the outcome in success, which isSuccess reports.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.businessrules.ProductLevelValidator;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.InvalidArguments;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManagementException;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.ui.actions.CloseWorkspaceAction;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;
import com.lanronia.ui.infrastructure.views.Messages;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

public class OpenWorkspaceAction extends Action
{
	/**
	 * Path of the workspace file to open, or null when none is pending; it is cleared after each
	 * attempt on a path containing .exw, so a later run with no path set falls back to the file
	 * dialog.
	 */
	private String fullPath;
	/**
	 * Outcome of the latest open attempt; a path rejected before opening leaves the previous value
	 * in place.
	 */
	private boolean success = false;
   
	/*
	 * Create a new OpenWorkspaceAction.
	 */
	public OpenWorkspaceAction()
	{
		super("&Open Workspace..."); //$NON-NLS-1$
		setToolTipText("Opens a workspace"); //$NON-NLS-1$
	}

	/**
	 * @see Action#run
	 */
	public void run()
	{
		if(fullPath != null && fullPath.length() != 0) //path was set..we are fine to proceed.
		{
			setFileAndOpenWorkspace();
		
			// Under a community product level, the workspace current after the attempt is checked,
			// and one at the EA_BME level brings up the upsale dialog.
			if(ProductLevelValidator.isCommunity())
			{
				Workspace workspace = ProductHelper.getWorkspace();
				if(workspace.getProductLevel() == ProductLevel.EA_BME)
				{
					UIProductLevelValidator.displayWorkspaceUpsaleDialog();
				}
			}
		}
		else
			openWorkspaceDialog();
	}
	
	protected void openWorkspaceDialog()
	{
		FileDialog newDlg = new FileDialog(Display.getDefault().getActiveShell());
		newDlg.setFileName("*.exw"); //$NON-NLS-1$
		newDlg.setFilterNames(new String[] { Messages.getString("OpenAction.5") }); //$NON-NLS-1$
		newDlg.setFilterExtensions(new String[] { "*.exw" }); //$NON-NLS-1$
		// FileDialog.open returns null when the user cancels, and showError then shows nothing, so
		// a cancel passes silently.
		fullPath = newDlg.open();		
		setFileAndOpenWorkspace();
	}
	
	
	
	private void setFileAndOpenWorkspace()
	{
		// The test accepts .exw anywhere in the path, so both a.exw and a.exw.bak go on to the
		// existence check.
		if (fullPath != null && fullPath.contains(".exw")) //$NON-NLS-1$
        {
            File file = new File(fullPath); 
            if (!file.exists()) 
            {
                // The error is shown before fullPath is cleared so that the message can name the
                // path.
                showError();
            } 
            else
            {
                success = openWorkspace(file.getAbsolutePath());
                if (success)
                    WorkspaceTools.updateWorkspaceHistory();
            }
            fullPath = null;
        }
		else
			showError();
	}
	
	private void showError()
	{
		String msg = ""; //$NON-NLS-1$
		// A non-empty path is reported as an invalid workspace, an empty string gives a generic
		// message, and null shows no dialog.
		if (fullPath != null && fullPath.length() > 0)
			msg = fullPath + " is an invalid workspace."; //$NON-NLS-1$
		else if (fullPath != null)
			msg = "Unable to open workspace."; //$NON-NLS-1$
		
		if (msg.length() > 0)
			MessageDialog.openError( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Invalid Workspace", msg); //$NON-NLS-1$
	}
	
	
	private boolean openWorkspace(String workspaceFile)
   {
       boolean bSuccess = false;
       try
       {
	       boolean bContinue = true;
	       if (ProductHelper.hasCurrentWorkspace())
	       {
	       		// Closing runs through CloseWorkspaceAction; if a workspace is still current
	       		// afterwards the close was cancelled, and the new workspace is not opened.
	       		CloseWorkspaceAction action = new CloseWorkspaceAction();
	       		action.run();
	            if (ProductHelper.hasCurrentWorkspace())
	                bContinue = false;
	       }
	       if (bContinue)
	       {
				OpenWorkspaceCommand command = new OpenWorkspaceCommand(workspaceFile);
				ETCommandManager.getInstance().execute(command);
		
		       Workspace pNew = ProductHelper.getWorkspace();
		       // Both null and a NullWorkspace after the command count as a failed open.
		       bSuccess = pNew != null && !(pNew instanceof NullWorkspace);
			}
       }
       catch (InvalidArguments e)
       {
          // These failures are only printed, and the method then returns false.
          e.printStackTrace();
      }	catch (WorkspaceManagementException e)
      {
  	  e.printStackTrace();
      }
       return bSuccess;
   }

   /**
    * @return the fullPath
    */
   public String getFullPath()
   {
	   return fullPath;
   }

   /**
    * @param fullPath the fullPath to set
    */
   public void setFullPath(String fullPath)
   {
	   this.fullPath = fullPath;
   }

public boolean isSuccess()
{
	return success;
}
	
}
