/*
 * Declares the callbacks a workspace listener receives around create, open, save, close, attribute
 * changes, renaming and project insertion or removal. Each pre-event returns a boolean. When
 * WorkspaceManager fires the pre-create, pre-open, open-pre-set or pre-close event through
 * WorkspaceEventDispatcher and gets false, that operation stops, and the matching post-event is
 * not fired.
 */
package com.lanronia.infrastructure.workspacemanagement;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;

public interface IWorkspaceEventListener {
	
	/**
	 * Each constant's value spells the name of one listener method declared below.
	 */
	static final String PRE_WORKSPACE_CREATE = "onWorkspacePreCreate";
	static final String WORKSPACE_CREATE = "onWorkspaceCreated";

	static final String PRE_WORKSPACE_OPEN = "onWorkspacePreOpen";
	static final String WORKSPACE_OPEN_PRE_SET = "onWorkspaceOpenPreSet";
	static final String WORKSPACE_OPEN = "onWorkspaceOpened";
	
	static final String PRE_WORKSPACE_SAVE = "onWorkspacePreSave";
	static final String WORKSPACE_SAVE = "onWorkspaceSaved";
	
	static final String PRE_WORKSPACE_CLOSE = "onWorkspacePreClose";
	static final String WORKSPACE_CLOSE = "onWorkspaceClosed";
	
	static final String PRE_WORKSPACE_ATTRIBUTE_MODIFIED = "onWorkspacePreAttributeModified";
	static final String WORKSPACE_ATTRIBUTE_MODIFIED = "onWorkspaceAttributeModified";
	static final String WORKSPACE_RENAMED = "onWorkspaceRenamed";
	
	static final String PRE_PROJECT_INSERT = "onProjectPreInsert";
	static final String PROJECT_INSERT = "onProjectInserted";
	static final String PRE_PROJECT_REMOVE = "onProjectPreRemove";
	static final String PROJECT_REMOVE = "onProjectRemoved";
	
	/*
	 * Workspace Create notifications.
	 */
	boolean onWorkspacePreCreate(String path, String name);
	/**
	 * The manager fires this after the new workspace has been made current, given its id and
	 * saved.
	 */
	void onWorkspaceCreated(Workspace workspace);
	
	/*
	 * Workspace Open notifications.
	 */
	boolean onWorkspacePreOpen(String path);
	/**
	 * The manager fires this after the file is opened and the manager's id already points at the
	 * new workspace, but before that workspace becomes current; false restores the previous id and
	 * keeps the previous workspace.
	 */
	boolean onWorkspaceOpenPreSet(Workspace workspace);
	void onWorkspaceOpened(Workspace workspace);
	
	/*
	 * Workspace Save notifications.
	 */
	boolean onWorkspacePreSave(String path);
	void onWorkspaceSaved(Workspace workspace);

	/*
	 * Workspace Closed notifications.
	 */
	boolean onWorkspacePreClose(Workspace workspace);
	/**
	 * The workspace passed here has already been closed and replaced by NullWorkspace as the
	 * manager's current workspace.
	 */
	void onWorkspaceClosed(Workspace workspace);
	
	/*
	 * Workspace Attribute modified notifications.
	 */
	boolean onWorkspacePreAttributeModified(Workspace workspace, WorkspaceAttribute attribute, String value);
	void onWorkspaceAttributeModified(Workspace workspace, WorkspaceAttribute attribute);
	void onWorkspaceRenamed(Workspace w, String path, String name);
	
	/*
	 * Project notifications
	 */
	boolean onProjectPreInsert(IProject affectedObject);
	void onProjectInserted(IProject affectedObject);
	boolean onProjectPreRemove(IProject affectedObject);
	void onProjectRemoved(IProject affectedObject);

}
