/*
 * Flips the diagram's snap-to-grid flag. run takes the current flag from isChecked and executes a
 * SnapToGridCommand with the opposite value through the shared command manager, so the change can
 * be undone.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.IAction;

public class SnapToGridMainActionDelegate extends GridActionDelegate
{
	public SnapToGridMainActionDelegate()
	{
		super();
	}

	public void run(IAction action)
	{
		DiagramEditor diagram = getDiagramGM().getDiagramEditor();
		if (diagram != null)
		{
			// Checked (snapping on) gives false, unchecked gives true.
			boolean value = true;
			if (isChecked())
			{
				value = false;
			}
			Command cmd = new SnapToGridCommand(diagram, value);
			ETCommandManager.getInstance().execute(cmd);
		}
	}

	protected boolean isChecked()
	{
		DiagramGM diagram = getDiagramGM();
		// No diagram reads as unchecked.
		return diagram != null ? diagram.isSnapToGrid() : false;
	}

}
