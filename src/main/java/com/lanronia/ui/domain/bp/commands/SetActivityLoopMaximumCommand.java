/*
 * Undoable command that sets an activity's loop maximum: execute records the current value, then
 * applies the new one through redo, and undo writes the recorded value back.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class SetActivityLoopMaximumCommand extends ETCommand
{
	private final int newValue;
	private final BPActivity element;
	private int oldValue;

	public SetActivityLoopMaximumCommand(BPActivity el, int value)
	{
		super("Change Loop Maximum");
		this.newValue = value;
		this.element = el;
	}

	@Override
    public boolean canExecute()
    {
		// Disabled when nothing would change, e.g. a current maximum of 5 and a newValue of 5.
		return element.getLoopMaximum() != newValue;
    }

	@Override
    public void execute()
    {
		super.execute();
		oldValue = element.getLoopMaximum();
		redo();
    }

	@Override
    public void redo()
    {
		super.redo();
		element.setLoopMaximum(newValue);
    }

	@Override
    public void undo()
    {
		super.undo();
		element.setLoopMaximum(oldValue);
    }
}
