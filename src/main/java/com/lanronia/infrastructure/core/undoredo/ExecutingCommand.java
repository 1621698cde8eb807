package com.lanronia.infrastructure.core.undoredo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * Compound command whose undo runs in two passes, so commands whose labels are in the set are
 * undone only after all the others.
 */
public class ExecutingCommand extends CompoundCommand
{

	// For undo, we have the unfortunate case of needing to undo some commands
	// backward and others forward
	// The only one so far is "Adjust Line Segment", but it shouldn't be that
	// hard to add more
	private static Set undoOrderDependentCommands = null;

	public ExecutingCommand()
	{
		//init the undoOrderDependentCommands Set here.
		if (undoOrderDependentCommands == null)
		{
			undoOrderDependentCommands = new HashSet();
			undoOrderDependentCommands.add("Adjust Line Segment");
		}
	}

	/**
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute()
	{
		int size = size();
		// Runs the children in list order; undo walks the same list from the end.
		for (int i = 0; i < size; i++)
		{
			Command cmd = (Command)getCommands().get(i);
			cmd.execute();
		}
	}

	/**
	 * Execute all of the commands on the list in the order they were executed
	 */
	public void redo()
	{
		super.redo();
	}

	public void superUndo()
	{
		List commandList = getCommands();
		int count = commandList.size();
		int i;
		String cmdLabel = null;

		// first pass of the undo only undoes those commands that do not need to
		// be undone in a specific order
		for ( i= (count -1); i >= 0; i--)
		{
			Command cmd = (Command)commandList.get(i);

			cmdLabel = cmd.getLabel();

			// if the command is defined as NOT being order dependent, go ahead an undo it
			if(undoOrderDependentCommands == null || (undoOrderDependentCommands.contains(cmdLabel) == false))
			{
				cmd.undo();
			}
		}

		// second pass of the undo only undoes those commands that need to be
		// undone in a specific order
		for ( i= (count -1); i >= 0; i--)
		{
			Command cmd = (Command)commandList.get(i);

			cmdLabel = cmd.getLabel();

			// If this command is order dependent, then execute it on this second pass
			if(undoOrderDependentCommands != null && undoOrderDependentCommands.contains(cmdLabel) == true)
			{
				cmd.undo();
			}
		}
	}
	
	public void undo()
	{
		superUndo();
	}

}
