package com.lanronia.infrastructure.workspacemanagement;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.Util;
import com.lanronia.infrastructure.businessrules.ProductLevelValidator;
import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.core.utils.InvalidArguments;
import com.lanronia.infrastructure.core.utils.Validator;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;
import org.w3c.dom.Document;

/**
 * Tracks the current workspace and its id and fires workspace events. A marker file next to the
 * workspace shows that another instance already has it open.
 */
public class WorkspaceManager {

	private String workspaceId; // The currently associated workspaceId.
	/**
	 * Starts as NullWorkspace.INSTANCE, which means no workspace is open.
	 */
	private Workspace workspace = NullWorkspace.INSTANCE;
	private static String appTitleName = "ER/Studio";
	private static String BME = " Business Architect";
	private static String CE = " Community Edition";
	private boolean 	activeWorkspaceReadOnly = false;
	
	public WorkspaceManager() {
	}

	public Workspace getWorkspace() {
		return this.workspace;
	}
	
	/**
	 * Appends on every call, so two calls give " Business Architect XE XE".
	 */
	public static void updateBMETitleWithXE() {
		BME += " XE";		
	}
	
	protected void setWorkspace(Workspace w) {
		workspace = w;
	}

	/*
	 * Determines if there is a current workspace based on if the current version is the 
	 * NullWorkspace.
	 * @return boolean true if there is a current, valid, workspace.
	 */
	public boolean hasCurrentWorkspace() { 
		if(this.getWorkspace() != NullWorkspace.INSTANCE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * createWorkspace expects a valid path and name.
	 * 
	 * @param path is the valid path to set in Workspace object.
	 * @param name is the valid name to set in Workspace object.
	 * @throws InvalidArguments if either the path or name are invalid.
	 * @throws WorkspaceManagementException if there is a workspace issue.
	 */
	public Workspace createWorkspace(String path, String name) throws InvalidArguments, WorkspaceManagementException {

		// Validation runs before the pre-create event, so listeners never see an invalid path or
		// an empty name.
		validatePath(path);
		validateName(name);

		boolean proceed = WorkspaceEventDispatcher.INSTANCE.fireWorkspacePreCreate(path, name);

	    if ( proceed )
	    {
			WorkspaceImpl ws = new WorkspaceImpl(path, name);
			setWorkspace(ws);
	
			setWorkspaceId( ws.getUniqueId() ); 
				
			ws.save();
	
			if(this.hasCurrentWorkspace()) {
				ProductHelper.getProduct().setMostRecentWorkspace(path);
				WorkspaceEventDispatcher.INSTANCE.fireWorkspaceCreated(this.getWorkspace());
			}
	    }	
		// If a listener vetoes, the previous workspace is returned unchanged.
		return this.getWorkspace();
	}

    public Workspace openWorkspace(String path) throws InvalidArguments, WorkspaceManagementException {

		// The format check runs before any event fires.
		this.verifyFileFormat(path);

		if(WorkspaceEventDispatcher.INSTANCE.fireWorkspacePreOpen(path) == false)
			return this.getWorkspace();

		WorkspaceImpl ws = new WorkspaceImpl( path );
	
		ws.open();
			
		// Set before the pre-set event. On a veto the previous id is restored and the previous
		// workspace is returned.
		String previousWorkspaceId = getWorkspaceId();
		setWorkspaceId( ws.getUniqueId() );
		
		if(WorkspaceEventDispatcher.INSTANCE.fireWorkspaceOpenPreSet(ws) == false)
		{	
			setWorkspaceId( previousWorkspaceId );	
			return this.getWorkspace();
		}	
		
		// Must come before calculateActiveWorkspaceReadOnly, which reads the workspace field.
		setWorkspace( ws );

		// If temp file exists then open workspace in read-only mode (check for isActiveWorkspaceReadOnly()). 
		calculateActiveWorkspaceReadOnly();
		
		// The marker is checked before this instance creates its own one below. Otherwise it would
		// always find its own file.
		if (isActiveWorkspaceReadOnly()) {
			
	        try {
	        	final IWorkbench workbench = PlatformUI.getWorkbench();
	        		        
	    		String msg = "The workspace " + path + " is already in use.\n\n" +
						"It will be opened as read-only and no changes will be allowed.";
	    		
                boolean bContinue = MessageDialog
                        .openConfirm(workbench.getActiveWorkbenchWindow().getShell(),
                                "Unable to Open Workspace", msg);
                
                // Cancelling drops the just-opened workspace and leaves none current.
                if (bContinue == false) {
                	setWorkspaceId( "" );
                	setWorkspace( NullWorkspace.INSTANCE );
                	
                	activeWorkspaceReadOnly = false;
                	
                	return getWorkspace(); 
                }
                
	        } catch (IllegalStateException e){
		    	// Thrown when no workbench is running. No prompt is possible, so the workspace
		    	// opens writable.
		    	activeWorkspaceReadOnly = false;
	        }
		}

		// Runs in read-only mode too, where the marker already exists and stays untouched.
		if(this.hasCurrentWorkspace()) {
			
			// Create temp file here. This will allow for detecting if another instance on the same machine has it open.
			markActiveWorkspaceAsOpen();
			
			ProductHelper.getProduct().setMostRecentWorkspace(path);
			WorkspaceEventDispatcher.INSTANCE.fireWorkspaceOpened(this.getWorkspace());
		}
		
		updateTitleBar(calculateTitleBar());
		
		return this.getWorkspace();		
	}
    
	private String calculateTitleBar() {
		
		if (workspace == null || workspace == NullWorkspace.INSTANCE) {
			return calculateAppTitleName();
		}
		else {
			String name = FileSysManip.getFileNameAndExtension(workspace.getLocation());
			
			if (isActiveWorkspaceReadOnly()) {
				return calculateAppTitleName() + " - " + name + " (Read-only)";				
			}
			else {
				return calculateAppTitleName() + " - " + name;
			}
		}
	}
    
	/**
	 * Community gives "ER/Studio Community Edition"; otherwise "ER/Studio Business Architect",
	 * plus " XE" after updateBMETitleWithXE.
	 */
	public static String calculateAppTitleName() {
		if (ProductLevelValidator.isCommunity()) {
			return appTitleName + CE;
		}
		else {
			return appTitleName + BME;
		}
	}
    
    public void updateTitleBar(final String str) {
    	// Skipped when there is no workbench. Otherwise it runs synchronously on the GUI thread.
    	if (Workbench.getInstance() != null) {
	    	GuiThreadRunner.syncExec(new Runnable() {
				public void run() {
			    	if (GuiThreadRunner.getDisplay().getShells().length > 0)
			    	{	
				    	for (Shell app : GuiThreadRunner.getDisplay().getShells())
				    	{
				    		if (app != null) {
				    			// Only shells whose title already contains "ER/Studio" are
				    			// retitled.
				    			if (app.getText().contains(appTitleName)) {
							    	String str = calculateTitleBar();
				    				app.setText(str);
				    			}
				    		}
				    	}
			    	}
				}
			});
    	}
    	
    }
    
    
	public WorkspaceEventDispatcher getEventDispatcher() {
		return WorkspaceEventDispatcher.INSTANCE;
	}
	
	/**
	 * closeWorkspace closes the given workspace and resets the current workspace.
	 * @param w the workspace to close
	 * @param path unused.
	 * @param save indicates if we should save any open, unsaved models.
	 * @throws InvalidArguments
	 */
	public void closeWorkspace(Workspace w, String path, boolean save) throws InvalidArguments, WorkspaceManagementException {
		// w need not be the current workspace. On proceed the current one is reset regardless.
		boolean proceed = WorkspaceEventDispatcher.INSTANCE.fireWorkspacePreClose(w);

		if(proceed) {
			
			// Reset before w.close, so the title computed next shows no workspace.
			setWorkspace( NullWorkspace.INSTANCE );			
			w.close( save);
			
			updateTitleBar(calculateTitleBar());			
			
			setWorkspaceId( "" );			
			
			// In read-only mode the marker belongs to the other instance and must be left in
			// place.
			if (!activeWorkspaceReadOnly) {
				// Need to delete the temp file
				String tempName = getTempFileName(w.getLocation());
				try 
				{
					File f = new File(tempName);
					
					if (f.exists()) {
						 f.delete();
					}
				}
				finally
				{
					Util.forceGCWait();
				}
			}
			
			
			activeWorkspaceReadOnly = false;
			
			if (ProductHelper.getProductDiagramManager() != null)
				ProductHelper.getProductDiagramManager().flushDiagramCache();
			
			// Fires last, after the marker is removed and the diagram cache is flushed.
			WorkspaceEventDispatcher.INSTANCE.fireWorkspaceClosed(w);
		}
	}
	
	
	private String getTempFileName(String location) {
		String name = FileSysManip.getFileNameAndExtension(location);
		// For example, /ws/Demo.ews with name Demo.ews gives the marker /ws/~Demo.ewstemp.
		String tempName = StringUtilities.replaceSubString(location, name, "~" + name );
		tempName += "temp";
		
		return tempName;
	}
	
	protected Document verifyFileFormat(String path) {
		return Validator.verifyXMLFileFormat(path, "EMBT:Workspace");
	}

	public static void validatePath(String path) throws WorkspaceManagementException {
		if(Validator.validatePath(path) == false) {
			throw new WorkspaceManagementException(WorkspaceMessages.getString("BAD_LOCATION")); //$NON-NLS-1$
		}
	}
	
	public static void validateName(String name) throws WorkspaceManagementException {
		// A null name throws NullPointerException here, not this exception.
		if(name.length() <= 0) {
			String msg = WorkspaceMessages.getString("BAD_NAME"); //$NON-NLS-1$
			throw new WorkspaceManagementException(msg);
		}
	}

	/**
	 * @return Returns the workspaceId.
	 */
	public String getWorkspaceId() {
		return workspaceId;
	}
	/**
	 * @param workspaceId The workspaceId to set.
	 */
	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}
	
	
	private void markActiveWorkspaceAsOpen() {
		
		if (workspace == null || workspace == NullWorkspace.INSTANCE)
			return;
		
		try {
			String tempName = getTempFileName(workspace.getLocation());			
			File temp = new File(tempName);			
			// Returns false without error if the file already exists.
			temp.createNewFile();
		}
		catch (IOException e1) {
			// Failure to create the temp file is ignored.
		}		
	}
	
	
	/**
	 * Checks existence only; it cannot tell this instance's marker from another's.
	 */
	public boolean doesTempFileExist(Workspace w) {
		String tempName = getTempFileName(w.getLocation());			
		File temp = new File(tempName);
		
		if (temp.exists()) {
			return true;
		}
		else {
			return false;
		}
	}
	

	private void calculateActiveWorkspaceReadOnly() {
		
		if (workspace == null || workspace == NullWorkspace.INSTANCE)
			return;

		String tempName = getTempFileName(workspace.getLocation());			
		File temp = new File(tempName);
		
		// Only ever sets true. The flag is cleared in closeWorkspace and when the read-only prompt
		// is cancelled.
		if (temp.exists()) {
			
			activeWorkspaceReadOnly = true;			
		}
		
		return;
	}	
	
	public boolean isActiveWorkspaceReadOnly() {
		return activeWorkspaceReadOnly;
	}

}
