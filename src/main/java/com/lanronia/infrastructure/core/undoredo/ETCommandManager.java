package com.lanronia.infrastructure.core.undoredo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;

/**
 * The one place where undoable changes are executed, undone and redone. A command executed while
 * no other is running goes onto the shared command stack inside an ExecutingCommand, together
 * with every command executed while it runs, so one undo takes back all of them. Refresh commands
 * run once, after the running execute, undo or redo has changed the model.
 */
public class ETCommandManager
{
	private static ETCommandManager mInstance = null;

	/**
	 * Stack whose undo and redo run in the Undo and Redo execution states.
	 */
	private class ETCommandStack extends CommandStack
	{
		/**
		 * Commands the editors' tools and actions execute on this stack go through the manager, so
		 * the changes they make are recorded with them.
		 */
		public void execute(Command command)
		{
			if (command instanceof UndoableUnit)
				super.execute(command);
			else
				ETCommandManager.this.execute(command);
		}

		public void undo()
		{
			ExecutionState old = begin(ExecutionState.Undo);
			try
			{
				super.undo();
			}
			finally
			{
				end(old);
			}
		}

		public void redo()
		{
			ExecutionState old = begin(ExecutionState.Redo);
			try
			{
				super.redo();
			}
			finally
			{
				end(old);
			}
		}
	}

	/**
	 * The unit kept on the stack. Its refresh commands run after its other commands on undo and
	 * redo; on redo, also after the refresh commands its other commands leave waiting, as on execute.
	 */
	private class UndoableUnit extends ExecutingCommand
	{
		private final List<Command> mRefreshCommands = new ArrayList<Command>();

		public void undo()
		{
			super.undo();
			for (Command command : mRefreshCommands)
				command.undo();
		}

		public void redo()
		{
			super.redo();
			runCurrentRefreshCommand();
			for (Command command : mRefreshCommands)
				command.redo();
		}
	}

	private final CommandStack mCommandStack = new ETCommandStack();

	private ExecutionState mExecutionState = ExecutionState.Idle;

	/**
	 * The unit being executed, which records the commands executed inside it.
	 */
	private UndoableUnit mExecutingUnit = null;

	/**
	 * Refresh commands waiting for the running execute, undo or redo to finish.
	 */
	private final List<Command> mPendingRefreshCommands = new ArrayList<Command>();

	private boolean mEnabled = true;

	private ETCommandManager()
	{
	}

	public static synchronized ETCommandManager getInstance()
	{
		if (mInstance == null)
			mInstance = new ETCommandManager();
		return mInstance;
	}

	public CommandStack getCommandStack()
	{
		return mCommandStack;
	}

	public ExecutionState getExecutionState()
	{
		return mExecutionState;
	}

	public boolean getEnabled()
	{
		return mEnabled;
	}

	/**
	 * While disabled, commands still execute but none is recorded for undo.
	 */
	public void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
	}

	/**
	 * Executes the command. A null command, or one that cannot execute, is ignored. Commands that
	 * are ignored, executed while the manager is disabled or during an undo or redo are run without
	 * being recorded.
	 */
	public void execute(Command command)
	{
		if (command == null || !command.canExecute())
			return;

		boolean ignored = (command instanceof ETCommand) && ((ETCommand) command).isIgnored();
		if (command instanceof IETRefreshCommand)
		{
			if (mExecutionState == ExecutionState.Idle)
			{
				// Nothing to undo: a refresh on its own only runs.
				command.execute();
				return;
			}
			if (!mPendingRefreshCommands.contains(command))
				mPendingRefreshCommands.add(command);
			if (mExecutingUnit != null && mEnabled && !ignored
					&& !mExecutingUnit.mRefreshCommands.contains(command))
				mExecutingUnit.mRefreshCommands.add(command);
			return;
		}

		if (ignored || !mEnabled || mExecutionState == ExecutionState.Undo
				|| mExecutionState == ExecutionState.Redo)
		{
			// Commands executed inside an ignored one are recorded as usual.
			ExecutionState old = begin(mExecutionState == ExecutionState.Idle ? ExecutionState.Execute : mExecutionState);
			try
			{
				command.execute();
			}
			finally
			{
				end(old);
			}
			return;
		}

		if (mExecutingUnit != null)
		{
			// Added before it runs, so the unit's own loop does not execute it again.
			mExecutingUnit.add(command);
			command.execute();
			return;
		}

		UndoableUnit unit = new UndoableUnit();
		unit.add(command);
		unit.setLabel(command.getLabel());
		ExecutionState old = begin(ExecutionState.Execute);
		mExecutingUnit = unit;
		try
		{
			mCommandStack.execute(unit);
		}
		finally
		{
			// Commands the refreshes execute belong to the unit too.
			try
			{
				end(old);
			}
			finally
			{
				mExecutingUnit = null;
			}
		}
	}

	/**
	 * The commands of the unit being executed, the running one included; null while no unit runs.
	 */
	public List getExecutingCommands()
	{
		return (mExecutingUnit == null) ? null : mExecutingUnit.getCommands();
	}

	/**
	 * Runs the refresh commands waiting for the running operation now.
	 */
	public void runCurrentRefreshCommand()
	{
		while (!mPendingRefreshCommands.isEmpty())
		{
			mPendingRefreshCommands.remove(0).execute();
		}
	}

	/**
	 * Empties the undo and redo history; refresh commands still waiting are dropped with it.
	 */
	public void flushCommandStack()
	{
		mPendingRefreshCommands.clear();
		mCommandStack.flush();
	}

	private ExecutionState begin(ExecutionState state)
	{
		ExecutionState old = mExecutionState;
		mExecutionState = state;
		return old;
	}

	/**
	 * When the outermost operation ends, its refresh commands run before the state goes back to
	 * Idle.
	 */
	private void end(ExecutionState old)
	{
		try
		{
			if (old == ExecutionState.Idle)
				runCurrentRefreshCommand();
		}
		finally
		{
			mExecutionState = old;
		}
	}
}
