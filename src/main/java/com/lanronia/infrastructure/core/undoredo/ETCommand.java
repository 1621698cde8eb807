package com.lanronia.infrastructure.core.undoredo;

import org.eclipse.gef.commands.Command;

/**
 * Base class for undoable commands.
 */
public class ETCommand extends Command {
	/*
	 * Whether this command is ignored.
	 */
	protected boolean mIgnored = false;
	
	/**
	 * The flag is only stored here; nothing in this class reads it.
	 */
	public boolean isIgnored(){
            return this.mIgnored;
        }
        
        public void setIgnored(boolean ignored){
            this.mIgnored = ignored;
        }
	/*
	 * Instantiate a command labelled with its class name.
	 * Subclasses call this constructor.
	 */
	protected ETCommand() {
		// getClass gives the runtime type, so the default label is the subclass's fully qualified
		// name.
		this.setLabel(this.getClass().getName());
	}
	
	/*
	 * Instantiate a Command.
	 * @param label The label describing the work to the user.
	 */
	public ETCommand(String label) {
		this.setLabel(label);
	}

	/**
	 * Does nothing by default.
	 */
	public void execute() {
		// The no-op defaults let a subclass override only the steps it needs.
		return;
	}

	/**
	 * Does nothing by default.
	 */
	public void redo() {
		return;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	public void undo() {
		return;
	}
	
}
