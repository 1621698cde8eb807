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


	/**
	 * Constructor.
	 */
	public RenameProjectCommand(IProject project, String name)
	{
		super();
		this.project = project;
		this.name = name;
		setIgnored(true);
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


	/**
	 * Renames the project and saves both the project and the workspace.
	 */
	@Override
	public void execute()
	{
		// Rename project.
		ProductHelper.getWorkspace().renameProject(project, name);

		// Saves the workspace file with the project = modified state.
		ProductHelper.getWorkspace().saveFile();
		
		// Saves the project file with the new project name.
		project.save();
	}
}
