/*
 * Undoable command that sets the diagram's setting for drawing parent objects transparently, kept
 * on DiagramGM as the grid-objects-transparent flag. execute saves the old flag before redo
 * applies the new value; undo writes the saved flag back.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;

import org.eclipse.core.runtime.IAdaptable;

public class ToggleTransparentContainersCommand extends ETGEFCommand {

	private boolean oldValue;
	private boolean value;

	public ToggleTransparentContainersCommand(IAdaptable aHost, boolean aValue) {
		super(aHost, "Change Show Parent Objects as Transparent Setting");
		value = aValue;
	}

	public void execute() {
		DiagramGM diagramGM = getDiagramEditor().getDiagram();
		// Read first, since redo replaces it.
		oldValue = diagramGM.isGridObjectsTransparent();
		redo();
	}

	public void redo() {
		DiagramGM diagramGM = getDiagramEditor().getDiagram();
		diagramGM.setGridObjectsTransparent(value);
	}

	public void undo() {
		DiagramGM diagramGM = getDiagramEditor().getDiagram();
		diagramGM.setGridObjectsTransparent(oldValue);
	}
}
