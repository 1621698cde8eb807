/*
 * Saves a list of projects by running one SaveProjectCommand per entry through the shared
 * ETCommandManager, and each of those also saves that project's diagrams and owned subprojects.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;

import java.util.List;

public class SaveProjectsCommand extends ETCommand
{
  private List<IProject> projects;

  public SaveProjectsCommand(List<IProject> projects)
  {
    this.projects = projects;
    this.setIgnored(true);
  }

  public boolean canExecute()
  {
    // A null or empty list cannot execute; otherwise the base class decides.
    return projects == null || projects.size() == 0 ? false : super.canExecute();
  }

  public void execute()
  {
    // Projects are saved in list order.
    for(IProject project : projects)
    {
      SaveProjectCommand command = new SaveProjectCommand(project);
      ETCommandManager.getInstance().execute(command);
    }
  }
}
