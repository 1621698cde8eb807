/*
 * Closes each diagram in a given list through the product diagram manager, passing the same save
 * flag to every close; the command is marked ignored and refuses to run for a null or empty list.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;

import java.util.List;

public class CloseDiagramsCommand extends ETCommand {
	private final List<IDiagram> diagrams;
	private final boolean save;

	public CloseDiagramsCommand(List<IDiagram> diagrams, boolean save){
		setIgnored(true);
		this.diagrams = diagrams;
		this.save = save;
	}
	/*
	 * @see ETCommand#canExecute()
	 */
	public boolean canExecute(){
		// A null or empty list makes the command unrunnable, so execute is not reached with
		// nothing to close when callers check canExecute first.
		if(diagrams == null || diagrams.isEmpty()){
			return false;
		}
		return super.canExecute();
	}

	/*
	 * @see ETCommand#execute()
	 */
	public void execute(){
		IProductDiagramManager manager = ProductHelper.getProductDiagramManager();

		for(IDiagram diagram : diagrams){
			manager.closeDiagram(diagram, save);
		}
	}
}
