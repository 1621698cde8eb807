package com.lanronia.ui.infrastructure.gef.commands;

/**
 * Lets a command decline its coming execute, redo or undo.
 */
public interface IConfirmableCommand {
	/**
	 * Asks the command before modifying the diagram or model whether doing so is acceptable.
	 * @return boolean if true then the execute(), redo() or undo() method may be
	 * called next or false to skip the coming update
	 */
	boolean confirm();
}
