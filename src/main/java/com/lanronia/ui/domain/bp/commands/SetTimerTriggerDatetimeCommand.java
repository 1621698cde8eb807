/*
 * Undoable command that sets an event trigger's time and date: execute records the current Date,
 * redo applies the new one, and undo restores the recorded Date.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

import java.util.Date;

public class SetTimerTriggerDatetimeCommand extends ETCommand
{
	private final Date newValue;
	private final BPEventTrigger element;
	private Date oldValue;

	public SetTimerTriggerDatetimeCommand(BPEventTrigger el, Date value)
	{
		super("Change Timedate Value");
		this.newValue = value;
		this.element = el;
	}

	@Override
    public boolean canExecute()
    {
		// Compares references with !=, so a different Date object holding the same instant still
		// leaves the command enabled.
		return element.getTimeDate() != newValue;
    }

	@Override
    public void execute()
    {
		super.execute();
		oldValue = element.getTimeDate();
		redo();
    }

	@Override
    public void redo()
    {
		super.redo();
		element.setTimeDate(newValue);
    }

	@Override
    public void undo()
    {
		super.undo();
		element.setTimeDate(oldValue);
    }
}
