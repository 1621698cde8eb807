package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.support.ProductHelper;

/**
 * Command for renaming a project.
 */
public class RenameProjectCommand extends ETCommand
{
	private final IProject project;
	private final String name;
	private String oldName;


	/**
	 * Constructor.
	 */
	public RenameProjectCommand(IProject project, String name)
	{
		super("Rename Project");
		this.project = project;
		this.name = name;
	}


	/**
	 * @see com.lanronia.infrastructure.core.undoredo.ETCommand#canExecute()
	 */
	@Override
	public boolean canExecute()
	{
		// Runs only with a project and a non-empty name that differs from the current one. The
		// comparison is case-sensitive, so a case-only change still runs. execute saves the
		// workspace file before the project file.
		if (project != null && !StringUtilities.isNullOrEmpty(name) && !project.getName().equals(name))
		{
			return true;
		}
		return false;
	}


	@Override
	public void execute()
	{
		oldName = project.getName();
		redo();
	}


	@Override
	public void redo()
	{
		rename(name);
	}


	/**
	 * Puts the old name back, and with it the project's folder.
	 */
	@Override
	public void undo()
	{
		rename(oldName);
	}


	/**
	 * Renames the project and saves both the project and the workspace.
	 */
	private void rename(String newName)
	{
		// Rename project.
		ProductHelper.getWorkspace().renameProject(project, newName);

		// Saves the workspace file with the project = modified state.
		ProductHelper.getWorkspace().saveFile();
		
		// Saves the project file with the new project name.
		project.save();
	}
}
