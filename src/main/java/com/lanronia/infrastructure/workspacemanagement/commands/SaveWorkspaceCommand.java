/*
 * Saves a workspace only when it has changes: canExecute needs the base check, a non-null
 * workspace and isDirty() to all pass.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.resources.Workspace;

public class SaveWorkspaceCommand extends ETCommand
{
  private Workspace workspace;

  public SaveWorkspaceCommand(Workspace workspace)
  {
    this.setIgnored(true);
    this.workspace = workspace;
  }

  public boolean canExecute()
  {
    if(super.canExecute() && workspace != null && workspace.isDirty())
      return true;
    return false;
  }

  public void execute()
  {
    // The new flag is set to false before save runs.
    workspace.setIsNew(false);
    workspace.save();
  }
}
