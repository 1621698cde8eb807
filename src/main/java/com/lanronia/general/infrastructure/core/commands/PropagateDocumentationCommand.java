/*
 * Undoable command that replaces an Element's documentation text. execute records the old text,
 * redo writes the new one, and undo restores the saved text.
 */
package com.lanronia.general.infrastructure.core.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class PropagateDocumentationCommand extends ETCommand {

	private final Element element;
	private String oldValue;
	private final String newValue;

	public PropagateDocumentationCommand(String commandName, Element element, String newValue) {
		super(commandName);
		this.newValue = newValue;
		this.element = element;
	}

	public boolean canExecute() {
		String old = element.getDocumentation();
		if (old != null && old.equals(newValue)){
			return false;
		} else {
			return true;
		}
	}
	
	public void execute() {
		super.execute();

		// Read before redo overwrites it, because undo relies on this saved copy.
		oldValue = element.getDocumentation();
		redo();
	}

	public void redo() {
		super.redo();

		element.setDocumentation(newValue);
	}

	public void undo() {
		super.undo();

		element.setDocumentation(oldValue);
	}
}
