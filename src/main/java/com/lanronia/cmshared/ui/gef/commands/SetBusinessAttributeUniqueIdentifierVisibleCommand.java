/*
 * Undoable command that shows or hides a business attribute's unique identifier. execute saves the
 * current flag before applying the requested one, so undo can restore it.
 */
package com.lanronia.cmshared.ui.gef.commands;

import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * ETCommand to set visibility of unique identifiers.
 */
public class SetBusinessAttributeUniqueIdentifierVisibleCommand extends ETCommand {
	
	private CMBusinessAttributeGM gm;
	private boolean showUniqueIdentifier;
	private boolean oldShowUniqueIdentifier;
	
	public SetBusinessAttributeUniqueIdentifierVisibleCommand(CMBusinessAttributeGM element, boolean showUniqueIdentifier) {
		super("Show Unique Identifier"); //$NON-NLS-1$
		gm = element;
		this.showUniqueIdentifier = showUniqueIdentifier;
	}

	@Override
	public void execute() {
		// The old value is captured only here. Redo reapplies the requested value without
		// re-reading the old one, so undo after redo still restores the value from before execute.
		oldShowUniqueIdentifier = gm.isUniqueIdentifierVisible();
		redo();
	}

	@Override
	public void redo() {
		gm.setUniqueIdentifierVisible(showUniqueIdentifier);
	}

	@Override
	public void undo() {
		gm.setUniqueIdentifierVisible(oldShowUniqueIdentifier);
	}
}
