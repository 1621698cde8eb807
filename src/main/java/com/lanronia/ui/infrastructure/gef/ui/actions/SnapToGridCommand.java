/*
 * Undoable command that sets the diagram's snap-to-grid flag to a fixed value, saving in execute
 * the flag it replaces so undo can restore it, while redo reapplies the stored new value.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;

import org.eclipse.core.runtime.IAdaptable;

public class SnapToGridCommand extends ETGEFCommand
{

	private boolean oldValue;
	private boolean value;
	
	public SnapToGridCommand(IAdaptable host, boolean aValue)
	{
		super(host, "Change Snap to Grid Setting");	
		value = aValue;
	}

	public void execute() 
	{
		DiagramGM diagramGM = getDiagramEditor().getDiagram();
		// Must be read before redo, which overwrites it.
		oldValue = diagramGM.isSnapToGrid();
		redo();
	}

	public void redo() 
	{
		DiagramGM diagramGM = getDiagramEditor().getDiagram();
		diagramGM.setSnapToGrid(value);
	}

	public void undo() 
	{
		DiagramGM diagramGM = getDiagramEditor().getDiagram();
		diagramGM.setSnapToGrid(oldValue);
	}
}
