package com.lanronia.infrastructure.core.undoredo;

/**
 * Base class for commands that only refresh: execute, undo and redo all rerun executeRefresh.
 */
public abstract class ETRefreshCommand extends ETCommand implements IETRefreshCommand
{
	public ETRefreshCommand()
	{
		super();
	}

	public ETRefreshCommand(String label)
	{
		super(label);
	}

	public void execute()
	{
		executeRefresh();
	}

	public void redo()
	{
		executeRefresh();
	}

	public void undo()
	{
		executeRefresh();
	}

	public abstract void executeRefresh();
}
