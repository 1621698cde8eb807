/*
 * Callbacks around a project's life: create, open, close and save each have a pre hook that takes
 * the workspace or project, then a notice once done, while the other changes come only as notices.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.resources.Workspace;

/**
 * Listens to the life of projects. A pre event returning false vetoes the change.
 */
public interface IProjectEventListener
{
	public boolean onProjectPreCreate(Workspace workspace);

	public void onProjectCreated(IProject project);

	public boolean onProjectPreOpen(Workspace workspace, String projectName);

	public void onProjectOpened(IProject project);

	public boolean onProjectPreClose(IProject project);

	public void onProjectClosed(IProject project);

	public boolean onProjectPreSave(IProject project);

	public void onProjectSaved(IProject project);

	public void onProjectRenamed(IProject project, String oldName);

	/**
	 * bSetTo is the dirty state the project now has.
	 */
	public void onProjectDirtyStateModified(IProject project, boolean bSetTo);

	public void onProjectValidationModified(IProject project);

	public void onProjectLocationModified(IProject project);
}
