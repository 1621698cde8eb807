/*
 * Shows or hides an element's name label undoably, and also updates an edit part's name display
 * when one is given. The previous visibility is read in execute and restored by undo.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.infrastructure.gef.editparts.NamedEditPart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;

public class SetLabelVisibleCommand extends ETCommand {

	/**
	 * Left null by the two-argument constructor, in which case only the model's label flag is
	 * changed.
	 */
	BaseGM baseGM = null;
	NamedEditPart namedPart = null;
	boolean oldLabelVisible = false;
	boolean labelVisible = false;

	public SetLabelVisibleCommand(BaseGM baseGM, boolean labelVisible) {
		this(null, baseGM, labelVisible);
	}

	public SetLabelVisibleCommand(NamedEditPart namedPart, BaseGM baseGM, boolean labelVisible) {
		super("Show Name");
		this.baseGM = baseGM;
		this.namedPart = namedPart;
		this.labelVisible = labelVisible;
	}

	@Override
	public void execute() {
		// Captured before redo overwrites it, so undo returns to the state from before the
		// command.
		oldLabelVisible = baseGM.isLabelVisible();
		redo();
	}

	@Override
	public void redo() {
		baseGM.setLabelVisible(labelVisible);
		// The edit part is optional, so the null check lets the model-only form work.
		if (namedPart != null) {
			namedPart.setNameVisible(labelVisible);
		}
	}

	@Override
	public void undo() {
		baseGM.setLabelVisible(oldLabelVisible);
		if (namedPart != null) {
			namedPart.setNameVisible(oldLabelVisible);
		}
	}

}
