/*
 * Gives every IProjectEventListener callback a default body, so a listener can extend it and
 * override only what it needs.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.resources.Workspace;

/**
 * Subclasses override only the callbacks they need; the pre events allow the change.
 */
public class ProjectEventsAdapter implements IProjectEventListener
{
	/**
	 * A subclass returning false here vetoes creation, and fireProjectPreCreate then returns
	 * false.
	 */
	public boolean onProjectPreCreate(Workspace workspace)
	{
		return true;
	}

	public void onProjectCreated(IProject project)
	{
	}

	public boolean onProjectPreOpen(Workspace workspace, String projectName)
	{
		return true;
	}

	public void onProjectOpened(IProject project)
	{
	}

	public boolean onProjectPreClose(IProject project)
	{
		return true;
	}

	public void onProjectClosed(IProject project)
	{
	}

	public boolean onProjectPreSave(IProject project)
	{
		return true;
	}

	public void onProjectSaved(IProject project)
	{
	}

	/**
	 * Called after the rename, so project already carries the new name.
	 */
	public void onProjectRenamed(IProject project, String oldName)
	{
	}

	public void onProjectDirtyStateModified(IProject project, boolean bSetTo)
	{
	}

	public void onProjectValidationModified(IProject project)
	{
	}

	public void onProjectLocationModified(IProject project)
	{
	}
}
