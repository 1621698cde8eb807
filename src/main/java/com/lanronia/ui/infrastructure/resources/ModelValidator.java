package com.lanronia.ui.infrastructure.resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;

/**
 * Base of the builders that validate a project's model and mark what is invalid. The static
 * helpers add a validator to a project's build spec, remove it and clear its markers.
 */
public abstract class ModelValidator extends IncrementalProjectBuilder
{
	/**
	 * Adds the builder to the project's build spec unless it is there already.
	 */
	public static void addBuilderToProject(IProject project, String builderId) throws CoreException
	{
		IProjectDescription description = project.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>(Arrays.asList(description.getBuildSpec()));
		for (ICommand command : commands)
		{
			if (command.getBuilderName().equals(builderId))
			{
				return;
			}
		}
		ICommand command = description.newCommand();
		command.setBuilderName(builderId);
		commands.add(command);
		description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		project.setDescription(description, null);
	}

	/**
	 * Removes the builder from the project's build spec, if it is there.
	 */
	public static void removeBuilderFromProject(IProject project, String builderId) throws CoreException
	{
		IProjectDescription description = project.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>(Arrays.asList(description.getBuildSpec()));
		boolean removed = false;
		for (int i = commands.size() - 1; i >= 0; i--)
		{
			if (commands.get(i).getBuilderName().equals(builderId))
			{
				commands.remove(i);
				removed = true;
			}
		}
		if (removed)
		{
			description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
			project.setDescription(description, null);
		}
	}

	/**
	 * Deletes the markers of the given type, and of its subtypes, on the project and all its
	 * resources.
	 */
	public static void deleteAuditMarkers(IProject project, String markerId) throws CoreException
	{
		project.deleteMarkers(markerId, true, IResource.DEPTH_INFINITE);
	}
}
