/*
 * Undoable command that sets the show-grid flag on the diagram of the host's editor to a fixed
 * value. execute saves the current flag first and then applies the new one through redo, so undo
 * can put the saved flag back.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Turn on/off the grid
 *
 */
public class ShowGridCommand extends ETGEFCommand {

	private boolean oldValue;
	private boolean value;
	
	public ShowGridCommand(IAdaptable aHost, boolean aValue) {
		super(aHost, "Change Show Grid Setting");
		value = aValue;
	}

	public void execute() {
		DiagramGM diagramGM = getDiagramEditor().getDiagram();
		// Read before redo, because afterwards the diagram already holds the new value.
		oldValue = diagramGM.isShowGrid();
		redo();
	}

	public void redo() {
		DiagramGM diagramGM = getDiagramEditor().getDiagram();
		diagramGM.setShowGrid(value);
	}

	public void undo() {
		DiagramGM diagramGM = getDiagramEditor().getDiagram();
		diagramGM.setShowGrid(oldValue);
	}
}
