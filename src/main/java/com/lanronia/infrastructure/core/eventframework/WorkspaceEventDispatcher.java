/*
 * Announces workspace lifecycle steps to IWorkspaceEventListener instances: create, open, save,
 * close, attribute edits and rename, plus project insertion and removal. The pre methods for
 * create, open and save receive a location string rather than a Workspace object, while their post
 * methods receive the Workspace. Each pre method returns the boolean from dispatchPreEvent, and
 * each post method calls dispatchEvent.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.IWorkspaceEventListener;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceAttribute;

public class WorkspaceEventDispatcher extends EventDispatcher<IWorkspaceEventListener> {

	/** the one shared instance. */ 
	public static final WorkspaceEventDispatcher INSTANCE = new WorkspaceEventDispatcher();

	/*
	 * Workspace events
	 */	
	public boolean fireWorkspacePreCreate(String workspaceLocation, String workspaceName){return dispatchPreEvent("onWorkspacePreCreate", workspaceLocation, workspaceName);}
	public void fireWorkspaceCreated(Workspace workspace)									{dispatchEvent("onWorkspaceCreated", workspace);}
	
    /**
     * Opening has two pre events, one carrying only the location and one carrying the Workspace
     * object, and a single post event, fireWorkspaceOpened.
     */
    public boolean fireWorkspacePreOpen(String workspaceLocation)                   {return dispatchPreEvent("onWorkspacePreOpen", workspaceLocation);}
    public boolean fireWorkspaceOpenPreSet(Workspace workspace)                          {return dispatchPreEvent("onWorkspaceOpenPreSet", workspace);}
    public void fireWorkspaceOpened(Workspace workspace)                           {dispatchEvent("onWorkspaceOpened", workspace);}
    
	public boolean fireWorkspacePreSave(String workspaceLocation)				{return dispatchPreEvent("onWorkspacePreSave", workspaceLocation);}
	public void fireWorkspaceSaved(Workspace workspace)			   				{dispatchEvent("onWorkspaceSaved", workspace);}
	
	public boolean fireWorkspacePreClose(Workspace workspace)					{return dispatchPreEvent("onWorkspacePreClose", workspace);}
	public void fireWorkspaceClosed(Workspace workspace)						{dispatchEvent("onWorkspaceClosed", workspace);}
	
	/**
	 * The pre event carries the proposed string value for the attribute; the post event carries
	 * only the workspace and which attribute changed.
	 */
	public boolean fireWorkspacePreAttributeModified(Workspace workspace, WorkspaceAttribute attribute, String newValue)		{return dispatchPreEvent("onWorkspacePreAttributeModified", workspace, attribute, newValue);}
	public void fireWorkspaceAttributeModified(Workspace workspace, WorkspaceAttribute attribute)				{dispatchEvent("onWorkspaceAttributeModified", workspace, attribute);}
	
	/**
	 * Renaming has only this post event, which carries both the old and the new name.
	 */
	public void fireWorkspaceRenamed(Workspace workspace, String oldName, String newName)				{dispatchEvent("onWorkspaceRenamed", workspace, oldName, newName);}
	
	/*
	 * Project events
	 */	
	public boolean fireProjectPreInsert(IProject project)							{return dispatchPreEvent("onProjectPreInsert", project);}
	public void fireProjectInserted(IProject project)								{dispatchEvent("onProjectInserted", project);}
	
	public boolean fireProjectPreRemove(IProject project)		{return dispatchPreEvent("onProjectPreRemove", project);}
	public void fireProjectRemoved(IProject project)											{dispatchEvent("onProjectRemoved", project);}
}
