/*
 * Saves every dirty diagram in a given list and skips clean ones; the command is marked ignored
 * and cannot run for a null or empty list.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

import java.util.List;

public class SaveDiagramsCommand extends ETCommand {
	private final List<IDiagram> diagrams;

	public SaveDiagramsCommand(List<IDiagram> diagrams){
		setIgnored(true);
		this.diagrams = diagrams;		
	}
	/*
	 * @see ETCommand#canExecute()
	 */
	public boolean canExecute(){
		if(diagrams == null || diagrams.isEmpty()){
			return false;
		}
		return super.canExecute();
	}

	/*
	 * @see ETCommand#execute()
	 */
	public void execute(){		
		for(IDiagram diagram : diagrams){
			if(diagram.isDirty()){
				diagram.save();
			}
		}
	}
}
