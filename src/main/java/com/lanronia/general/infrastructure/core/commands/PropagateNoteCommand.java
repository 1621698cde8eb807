/*
 * Undoable command that replaces an Element's note text. execute stores the old note and then
 * calls redo to write the new one, so redo can repeat the change after an undo.
 */
package com.lanronia.general.infrastructure.core.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class PropagateNoteCommand extends ETCommand {

	private final Element element;
	private String oldValue;
	private final String newValue;

	public PropagateNoteCommand(String commandName, Element element, String newValue) {
		super(commandName);
		this.newValue = newValue;
		this.element = element;
	}
	
	public boolean canExecute() {
		String old = element.getNote();
		// An unchanged non-null note makes the command a no-op.
		if (old != null && old.equals(newValue)){
			return false;
		} else {
			return true;
		}
	}

	public void execute() {
		super.execute();

		oldValue = element.getNote();
		redo();
	}

	public void redo() {
		super.redo();

		element.setNote(newValue);
	}

	public void undo() {
		super.undo();

		element.setNote(oldValue);
	}
}
