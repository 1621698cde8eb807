package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.infrastructure.gef.ui.actions.CutAction;

/**
 * Command to edit the cut operation
 */
public class CutObjectCommand extends ETCommand {
	private CutAction cutAction;

/**
 * Creates the command for the given cut action.
 * @param cutAction
 */
public CutObjectCommand(CutAction cutAction) {
		super("Cut");
	
		this.cutAction = cutAction;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.undoredo.ETCommand#execute()
	 */
	@Override
	public void execute() {
		// The copy must come before the cut, while the selection still exists, or the clipboard
		// would miss the removed items.
		cutAction.copySelectionToClipboard();
		cutAction.runCutAction();		
	}		
}
