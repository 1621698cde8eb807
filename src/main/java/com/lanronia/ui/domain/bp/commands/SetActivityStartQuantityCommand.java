/*
 * Undoable command that sets an activity's start quantity: execute records the current value, then
 * applies the new one through redo, and undo writes the recorded value back.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class SetActivityStartQuantityCommand extends ETCommand
{
	private final int newValue;
	private final BPActivity element;
	private int oldValue;

	public SetActivityStartQuantityCommand(BPActivity el, int value)
	{
		super("Change Start Quantity");
		this.newValue = value;
		this.element = el;
	}

	@Override
    public boolean canExecute()
    {
		// Disabled when nothing would change, e.g. a current quantity of 1 and a newValue of 1.
		return element.getStartQuantity() != newValue;
    }

	@Override
    public void execute()
    {
		super.execute();
		oldValue = element.getStartQuantity();
		redo();
    }

	@Override
    public void redo()
    {
		super.redo();
		element.setStartQuantity(newValue);
    }

	@Override
    public void undo()
    {
		super.undo();
		element.setStartQuantity(oldValue);
    }
}
