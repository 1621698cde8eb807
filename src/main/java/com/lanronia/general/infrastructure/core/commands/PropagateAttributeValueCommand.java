/*
 * Undoable command that sets one named attribute of a BaseElement. execute saves the current value
 * before delegating to redo, so undo can write it back.
 */
package com.lanronia.general.infrastructure.core.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class PropagateAttributeValueCommand extends ETCommand {

	private final BaseElement element;
	private String oldValue;
	private final String newValue;
	private String attribute;

	public PropagateAttributeValueCommand(String commandName, BaseElement element, String attribute, String newValue) {
		super(commandName);
		this.attribute = attribute;
		this.newValue = newValue;
		this.element = element;
	}
	
	public boolean canExecute() {
		String old = element.getAttributeValue(attribute);
		// Only a non-null current value equal to the new one blocks execution. A null current
		// value always allows it, even if newValue is also null.
		if (old != null && old.equals(newValue)){
			return false;
		} else {
			return true;
		}
	}

	public void execute() {
		super.execute();

		oldValue = element.getAttributeValue(attribute);
		redo();
	}

	public void redo() {
		super.redo();

		element.setAttributeValue(attribute, newValue);
	}

	public void undo() {
		super.undo();

		element.setAttributeValue(attribute, oldValue);
	}
}
