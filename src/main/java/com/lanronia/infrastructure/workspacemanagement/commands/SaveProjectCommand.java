/*
 * Saves a project together with its diagrams and then its owned subprojects. execute first saves
 * the open diagrams through a SaveDiagramsCommand, then the modified closed diagrams, then the
 * project itself. It then passes the workspace's projects owned by this one to a
 * SaveProjectsCommand, which builds a SaveProjectCommand for each child, so grandchildren are
 * saved in turn. Every nested command runs through the shared ETCommandManager instance, and each
 * command calls setIgnored(true) in its constructor.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;

import java.util.List;

public class SaveProjectCommand extends ETCommand
{
  private IProject project;
  private String fileName;
  private boolean remember;

  public SaveProjectCommand(IProject project){
    // Defaults to a null file name and remember set to true; what project.save does with these
    // values is up to IProject.
    this(project, null, true);
  }

  public SaveProjectCommand(IProject project, String fileName, boolean remember){
    this.setIgnored(true);
    this.project = project;
    this.fileName = fileName;
    this.remember = remember;
  }

  @Override
  public boolean canExecute()
  {
    // A null project makes the command not executable; otherwise the base class decides.
    return project == null ? false : super.canExecute();
  }

  public void execute(){
    // Diagrams are saved before the project, and the subprojects after it.
    saveDiagrams();
    project.save(fileName, remember);
    //now the subprojects
    List<IProject>children =
      (List<IProject>)ProductHelper.getWorkspace().getProjectsOwnedBy(project);

    // An empty child list makes SaveProjectsCommand.canExecute return false.
    SaveProjectsCommand command = new SaveProjectsCommand(children);
    ETCommandManager.getInstance().execute(command);
  }

  protected void saveDiagrams(){
    IProductDiagramManager manager =
      ProductHelper.getProductDiagramManager();
    // Without a diagram manager nothing is saved here, not even the modified closed diagrams.
    if(manager == null)
      return;
    List<IDiagram> diagrams = manager.getOpenDiagrams(true);
    // An empty list skips the command, but the modified closed diagrams below are still saved.
    if(!diagrams.isEmpty()){
      SaveDiagramsCommand command = new SaveDiagramsCommand(diagrams);
      ETCommandManager.getInstance().execute(command);
    }
    manager.saveAllModifiedClosedDiagrams();
  }
}
