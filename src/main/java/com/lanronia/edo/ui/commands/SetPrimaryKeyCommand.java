/*
 * Sets or clears the primary-key flag of a container item as an undoable step, keeping the
 * previous flag to restore it.
 */
package com.lanronia.edo.ui.commands;

import com.lanronia.edo.infrastructure.core.ContainerItem;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class SetPrimaryKeyCommand extends ETCommand {
	private final ContainerItem element;
	private boolean oldPKValue;
	private boolean newPKValue;
	
	public SetPrimaryKeyCommand(ContainerItem attr, boolean value) {
		super("Change Primary Key");
		this.element = attr;
		oldPKValue = attr.isPrimaryKey();
		newPKValue = value;
	}
	
	public boolean canExecute() {
		// Compares against the item's current flag, so asking to set a key that is already set
		// returns false.
		if (element.isPrimaryKey() == newPKValue) {
			return false;
		}
		return true;
	}
	
	public void execute() {
		super.execute();
		redo();
	}
	
	public void redo() {
		super.redo();
		element.setPrimaryKey(newPKValue);
		// A primary key is always made non-nullable.
		if (newPKValue) {
			element.setNullability(false);
		}
	}
	
	public void undo() {
		super.undo();
		element.setPrimaryKey(oldPKValue);
	}
}
