/*
 * A listener base class in which every pre-event returns true, so it never vetoes an operation,
 * and every post-event does nothing. A subclass overrides only the callbacks it cares about. An
 * overriding pre-event that returns false stops the matching WorkspaceManager operation.
 */
package com.lanronia.infrastructure.workspacemanagement;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;

public class WorkspaceEventsAdapter implements IWorkspaceEventListener {

	@Override
	public boolean onWorkspacePreCreate(String path, String name) {
		return true;
	}

	@Override
	public void onWorkspaceCreated(Workspace workspace) {		
	}

	@Override
	public boolean onWorkspacePreOpen(String path) {
		return true;
	}
	
	public boolean onWorkspaceOpenPreSet(Workspace workspace) {
		return true;
	}

	@Override
	public void onWorkspaceOpened(Workspace workspace) {
	}

	@Override
	public boolean onWorkspacePreSave(String path) {
		return true;
	}

	@Override
	public void onWorkspaceSaved(Workspace workspace) {
	}

	@Override
	public boolean onWorkspacePreClose(Workspace workspace) {
		return true;
	}

	@Override
	public void onWorkspaceClosed(Workspace workspace) {
	}

	@Override
	public boolean onWorkspacePreAttributeModified(Workspace workspace, WorkspaceAttribute field, String newValue) {
		return true;
	}

	@Override
	public void onWorkspaceAttributeModified(Workspace workspace, WorkspaceAttribute field) {
	}

	@Override
	public void onWorkspaceRenamed(Workspace caller, String oldName, String newName) {
	}

	@Override
	public boolean onProjectPreInsert(IProject affectedObject) {
		return true;
	}

	@Override
	public void onProjectInserted(IProject subject) {
	}

	@Override
	public boolean onProjectPreRemove(IProject subject) {
		return true;
	}

	@Override
	public void onProjectRemoved(IProject subject) {
	}
	
}
