/*
 * Toggles the transparent-parent-objects setting. run inverts the flag reported by isChecked and
 * executes a ToggleTransparentContainersCommand carrying it through the shared command manager, so
 * the change can be undone.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.IAction;

public class TransparentContainersActionDelegate extends GridActionDelegate {
	public TransparentContainersActionDelegate() {
		super();
	}

	public void run(IAction action) {
		DiagramEditor diagram = getDiagramGM().getDiagramEditor();
		if (diagram != null) {
			// A checked state gives false, which turns transparency off.
			boolean value = true;
			if (isChecked()) {
				value = false;
			}
			Command cmd = new ToggleTransparentContainersCommand(diagram, value);
			ETCommandManager.getInstance().execute(cmd);
		}
	}

	protected boolean isChecked() {
		DiagramGM diagram = getDiagramGM();
		// With no diagram this returns true, not false.
		return diagram != null ? diagram.isGridObjectsTransparent() : true;
	}
}
