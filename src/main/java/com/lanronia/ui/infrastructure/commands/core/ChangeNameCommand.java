/*
 * Renames an element directly: execute only calls setName and skips the inherited name
 * synchronization, binding propagation and success flag, while canExecute still runs the inherited
 * uniqueness checks.
 */
package com.lanronia.ui.infrastructure.commands.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;

/**
 * ChangeNameCommand
 */
public class ChangeNameCommand extends ChangeDisplayNameCommand {

	/**
	 * ChangeNameCommand
	 * @param named
	 * @param newName
	 */
	public ChangeNameCommand(INamed named, String newName) {
		super("Change Name", named, newName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.infrastructure.core.undoredo.ETCommand#execute()
	 */
	@Override
	public void execute() {
		named.setName(newName);
	}
}
