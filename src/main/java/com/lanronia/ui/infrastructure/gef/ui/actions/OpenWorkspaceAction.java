package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.businessrules.ProductLevelValidator;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;
import com.lanronia.ui.infrastructure.views.Messages;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Internal action for opening a workspace.
 */
public class OpenWorkspaceAction extends Action implements ActionFactory.IWorkbenchAction {
	/**
	 * Create an instance of this class.
	 */
	public OpenWorkspaceAction() {
		super();
		setText("&Workspace..."); //$NON-NLS-1$
		setId("OpenWorkspace"); //$NON-NLS-1$
		setImageDescriptor(InfrastructurePlugin.getImageDescriptor("workspace.gif")); //$NON-NLS-1$

		// SWT.CONTROL is a modifier bit OR'd with the key character, so this binds Ctrl+O.
		int accelerator = SWT.CONTROL | 'O';
		setAccelerator(accelerator);
	}

	/**
	 * Dispose of any controls which were created for this action.
	 */
	public void dispose() {
		// Nothing to dispose
	}

	/**
	 * Open a workspace.
	 */
	public void run() {
	    FileDialog newDlg = new FileDialog(Display.getDefault().getActiveShell());
        newDlg.setFileName("*.exw"); //$NON-NLS-1$
        newDlg.setFilterNames(new String[]{Messages.getString("OpenAction.5")}); //$NON-NLS-1$
        newDlg.setFilterExtensions(new String[]{ "*.exw" }); //$NON-NLS-1$

        // open() returns null when the dialog is cancelled; getValidWorkspaceFile treats null as
        // nothing to open and shows no error.
        String fullPath = newDlg.open();

        // A null result means cancel or an invalid file; for an invalid file the error dialog has
        // already been shown.
        File file = getValidWorkspaceFile(fullPath);
        
        if (file != null) {
        	// The current workspace is closed before the new one is opened.
        	// CloseWorkspaceAction.run() returns nothing, so checking hasCurrentWorkspace() again
        	// is the only way to see that the close was cancelled.
        	if(ProductHelper.hasCurrentWorkspace()) {
       			CloseWorkspaceAction action = new CloseWorkspaceAction();
       			action.run();
       			
       			if(ProductHelper.hasCurrentWorkspace()) {
       				return; // The user canceled the closing of the current workspace.
       			}
        	}
        	
        	fullPath = FileSysManip.ensureExtension(file.getAbsolutePath(), ".exw"); //$NON-NLS-1$

			OpenWorkspaceCommand command = new OpenWorkspaceCommand(fullPath);
			ETCommandManager.getInstance().execute(command);
			
			// Update history after the command has been executed
			WorkspaceTools.updateWorkspaceHistory();
			
			// The upsell dialog is checked only after the command runs, against the level of the
			// workspace just opened.
			if(ProductLevelValidator.isCommunity()) {
				Workspace workspace = ProductHelper.getWorkspace();
				
				if(workspace.getProductLevel() == ProductLevel.EA_BME) {
					UIProductLevelValidator.displayWorkspaceUpsaleDialog();
				}
			}
        }
	}

	public void update() {
		// Enablement is applied later on the display's event loop. update() must be called on a UI
		// thread, because Display.getCurrent() is null on any other thread.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				setEnabled(true);
			}
		});
	}
	
	/**
	 * Returns a File object representing the selected file if the selected file
	 * exists and is a workspace file. Returns null if the file is not valid.
	 *
	 * @param fullPath		The full pathname of the selected file.
	 * 
	 * @return The selected file object if valid.
	 */
	protected File getValidWorkspaceFile(String fullPath) {
		if(fullPath == null) {
			return null;
		}
		
		File file = new File(fullPath);
		
		// Both checks must pass. endsWith is case-sensitive, so "a.EXW" is rejected, and so is a
		// directory named "x.exw".
		if (file.isFile() && fullPath.endsWith(".exw")) { //$NON-NLS-1$
			return file;
		}
		
		String msg = ""; //$NON-NLS-1$
		
		// An empty path gets the generic message rather than " is an invalid workspace." with no
		// name.
		if (fullPath.length() > 0) {
			msg = fullPath + " is an invalid workspace."; //$NON-NLS-1$
		} else {
			msg = "Unable to open workspace."; //$NON-NLS-1$
		}
		
		if (msg.length() > 0) {
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Invalid Workspace", msg); //$NON-NLS-1$
		}
		
		return null;
	}
}
