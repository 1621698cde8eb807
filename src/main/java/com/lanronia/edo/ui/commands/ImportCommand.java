/*
 * Reloads imported objects for a project from a memento through an external data object manager.
 * Callers set the manager, project name and memento before execute, which goes straight to redo.
 */
package com.lanronia.edo.ui.commands;

import com.lanronia.edo.ui.core.IExternalDataObjectManager;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class ImportCommand extends ETCommand
{

  private IExternalDataObjectManager edoManager = null;
  private String projectName = null;
  private IElementMemento memento = null;
  
	public ImportCommand () {
		super();
	}
	
	public void setProjectName (String projectName) {
	  this.projectName = projectName;
	}
	
	public void setMemento (IElementMemento mem) {
	  this.memento = mem;
	}
	
	public void setEdoManager (IExternalDataObjectManager mgr) {
	  this.edoManager = mgr;
	}
	
	public void execute() {
		redo();
	}
	
	public void undo() {
		super.undo();
	}
	
	public void redo() {
		// Does nothing when no manager was set.
		if (edoManager != null)
		edoManager.loadImportedObjects(projectName, memento, true);
	}

}
