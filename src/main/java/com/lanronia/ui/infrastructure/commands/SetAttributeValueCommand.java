/*
 * Changes one named string attribute of an element as an undoable command. execute records the
 * current value and calls redo, which writes the new value, and undo writes the recorded value
 * back. canExecute rejects the change when the value would not differ.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class SetAttributeValueCommand extends ETCommand {

	private final BaseElement element;
	private String oldValue;
	private final String newValue;
	private String attribute;

	public SetAttributeValueCommand(String commandName, BaseElement element, String attribute, String newValue) {
		super(commandName);
		this.attribute = attribute;
		this.newValue = newValue;
		this.element = element;
	}

	@Override
	public boolean canExecute() {
		String old = element.getAttributeValue(attribute);
		// A null current value counts as different. For example, a current "a" with a new "a"
		// gives false, while a current null with a new "a" gives true.
		if (old != null && old.equals(newValue)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void execute() {
		super.execute();
		// Read after super.execute and before redo, so it holds the value from before this change.
		oldValue = element.getAttributeValue(attribute);
		redo();
	}

	@Override
	public void redo() {
		super.redo();
		element.setAttributeValue(attribute, newValue);
	}

	@Override
	public void undo() {
		super.undo();
		element.setAttributeValue(attribute, oldValue);
	}
}
