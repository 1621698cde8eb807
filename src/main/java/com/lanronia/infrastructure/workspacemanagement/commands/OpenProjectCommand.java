package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.resources.Workspace;

import java.util.Iterator;
import java.util.List;

/**
 * This class is a command that opens a project.
 */
public class OpenProjectCommand extends ETCommand {

	private final IProject project;

	/**
	 * The class constructor.
	 *
	 * @param theProject The project to be opened.
	 */
	public OpenProjectCommand(IProject theProject) {
		// Unlike the name-based constructor, this one leaves the ignored flag as the base class
		// sets it.
		project = theProject;
	}

	/**
	 * The class constructor.
	 *
	 * @param workspace The workspace in which to open the project.
	 * @param name The name of the project to be opened.
	 */
	public OpenProjectCommand(Workspace workspace, String name) {
		setIgnored(true);
		// The lookup happens at construction, so projects added to the workspace afterwards are
		// not found.
		project = getNamedProject(workspace, name);
	}

	/**
	 * Searches the workspace for a project with the given name.
	 *
	 * @param workspace The workspace to search.
	 * @param name The name of the project.
	 * @return The project named name if it is found, otherwise null if it is
	 *         not found.
	 */
	private IProject getNamedProject(Workspace workspace, String name) {
		IProject theProject = null;

		// Find the project with the name.
		List<? extends IProject> projects = workspace.getAllProjects();
		Iterator<? extends IProject> projectIterator = projects.iterator();
		while (projectIterator.hasNext()) {
			IProject aProject = projectIterator.next();

			// The first project with a matching name wins. A null name throws
			// NullPointerException, and projects with a null name never match.
			if (name.equals(aProject.getName())) {
				theProject = aProject;
				break;
			}
		}

		return theProject;
	}

	/*
	 * @see ETCommand#canExecute()
	 */
	public boolean canExecute() {
		// A project that was not found makes the command not executable, which execute relies on.
		return project == null ? false : super.canExecute();
	}

	/*
	 * @see ETCommand#execute()
	 */
	public void execute() {
		project.open();
	}
}
