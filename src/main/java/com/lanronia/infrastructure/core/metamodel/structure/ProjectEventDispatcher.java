/*
 * Sends each project notification to the registered listeners through the inherited
 * EventDispatcher. Each fire method passes its arguments on under a string that matches the
 * listener callback of the same name in ProjectEventsAdapter. Pre events give back the boolean
 * from dispatchPreEvent and are meant to come before the matching post event. For example,
 * fireProjectPreClose precedes fireProjectClosed for the same project.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.resources.Workspace;

/**
 * Dispatches project events to the registered IProjectEventListeners. A fire method for a pre
 * event returns false when a listener vetoes.
 */
public class ProjectEventDispatcher extends EventDispatcher<IProjectEventListener>
{
	/**
	 * Single dispatcher, created when the class is loaded.
	 */
	public static ProjectEventDispatcher INSTANCE = new ProjectEventDispatcher();

	/**
	 * Takes the workspace rather than a project because the project does not exist yet.
	 */
	public boolean fireProjectPreCreate(Workspace workspace)	{return dispatchPreEvent("onProjectPreCreate", workspace);} //$NON-NLS-1$
	public void fireProjectCreated(IProject project)	{dispatchEvent("onProjectCreated", project);} //$NON-NLS-1$
	/**
	 * Before opening, the project is known only by the workspace and its name.
	 */
	public boolean fireProjectPreOpen(Workspace workspace, String projectName)	{return dispatchPreEvent("onProjectPreOpen", workspace, projectName);} //$NON-NLS-1$
	public void fireProjectOpened(IProject project)	{dispatchEvent("onProjectOpened", project);} //$NON-NLS-1$
	public boolean fireProjectPreClose(IProject project)	{return dispatchPreEvent("onProjectPreClose", project);} //$NON-NLS-1$
	public void fireProjectClosed(IProject project)	{dispatchEvent("onProjectClosed", project);} //$NON-NLS-1$
	public boolean fireProjectPreSave(IProject project)	{return dispatchPreEvent("onProjectPreSave", project);} //$NON-NLS-1$
	public void fireProjectSaved(IProject project)	{dispatchEvent("onProjectSaved", project);} //$NON-NLS-1$
	/**
	 * The project passed in already carries its new name; oldName is the name it had before.
	 */
	public void fireProjectRenamed(IProject project, String oldName)	{dispatchEvent("onProjectRenamed", project, oldName);} //$NON-NLS-1$
	public void fireProjectDirtyStateModified(IProject project, boolean bSetTo)	{dispatchEvent("onProjectDirtyStateModified", project, bSetTo);} //$NON-NLS-1$
	public void fireProjectValidationModified(IProject project)	{dispatchEvent("onProjectValidationModified", project);} //$NON-NLS-1$
	public void fireProjectLocationModified(IProject project)	{dispatchEvent("onProjectLocationModified", project);} //$NON-NLS-1$
}
