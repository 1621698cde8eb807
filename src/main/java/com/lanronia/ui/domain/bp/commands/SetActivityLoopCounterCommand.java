/*
 * Undoable command that sets an activity's loop counter: execute records the current value, then
 * applies the new one through redo, and undo writes the recorded value back.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class SetActivityLoopCounterCommand extends ETCommand
{
	private final int newValue;
	private final BPActivity element;
	private int oldValue;

	public SetActivityLoopCounterCommand(BPActivity el, int value)
	{
		super("Change Loop Counter");
		this.newValue = value;
		this.element = el;
	}

	@Override
    public boolean canExecute()
    {
		// Disabled when nothing would change, e.g. a current counter of 3 and a newValue of 3.
		return element.getLoopCounter() != newValue;
    }

	@Override
    public void execute()
    {
		super.execute();
		oldValue = element.getLoopCounter();
		redo();
    }

	@Override
    public void redo()
    {
		super.redo();
		element.setLoopCounter(newValue);
    }

	@Override
    public void undo()
    {
		super.undo();
		element.setLoopCounter(oldValue);
    }
}
