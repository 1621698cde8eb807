package com.lanronia.cmshared.ui.gef.commands;

import com.lanronia.cmshared.infrastructure.core.CMInteraction;
import com.lanronia.cmshared.ui.gef.editparts.CMConnectionLabelPart;

/**
 * ETCommand for Interaction name change
 */
public class ChangeInteractionLabelCommand extends ChangeConnectionLabelCommand {
	/**
	 * Constructor
	 * @param label - a user readable label for the command
	 * @param labelPart - the connection label part
	 * @param newValue - the new label value
	 */
	public ChangeInteractionLabelCommand(String label, CMConnectionLabelPart labelPart, String newValue) {
		super(label, labelPart, newValue);
	}
	
	@Override
	protected String getElementTypename() {
		// The simple class name scopes the base class's uniqueness check to CMInteraction
		// elements.
		return CMInteraction.class.getSimpleName();
	}
}
