package com.lanronia.cmshared.ui.gef.commands;

import com.lanronia.cmshared.infrastructure.core.CMRelationship;
import com.lanronia.cmshared.ui.gef.editparts.CMConnectionLabelPart;

/**
 * ETCommand for Relationship name change
 */
public class ChangeRelationshipLabelCommand extends ChangeConnectionLabelCommand {
	/**
	 * Constructor
	 * @param label - a user readable label for the command
	 * @param labelPart - the connection label part
	 * @param newValue - the new label value
	 */
	public ChangeRelationshipLabelCommand(String label, CMConnectionLabelPart labelPart, String newValue) {
		super(label, labelPart, newValue);
	}

	@Override
	protected String getElementTypename() {
		// The simple class name scopes the base class's uniqueness check to CMRelationship
		// elements.
		return CMRelationship.class.getSimpleName();
	}
}
