package com.lanronia.infrastructure.preferenceproviders;

import com.lanronia.infrastructure.core.undoredo.ETCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Several preference changes executed and undone as one command; they are undone in reverse
 * order.
 */
public class PreferenceChangeBatchCommand extends ETCommand
{
	private final List<PreferenceChangeCommand> mChanges = new ArrayList<PreferenceChangeCommand>();

	public PreferenceChangeBatchCommand()
	{
		super();
	}

	public void add(PreferenceChangeCommand change)
	{
		mChanges.add(change);
	}

	public void execute()
	{
		for (PreferenceChangeCommand change : mChanges)
			change.execute();
	}

	public void redo()
	{
		execute();
	}

	public void undo()
	{
		for (int i = mChanges.size() - 1; i >= 0; i--)
			mChanges.get(i).undo();
	}
}
