/*
 * Undoable command that points an assignment at a different target property: execute records the
 * current target, redo sets the new one, and undo puts the recorded one back.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.bp.internal.BPAssignment;
import com.lanronia.infrastructure.bp.internal.BPProperty;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateAssignmentToCommand extends ETCommand
{
	private final BPProperty newTo;
	private final BPAssignment assignment;
	/**
	 * Captured only in execute from getTo, so undo restores the target seen at the first execute;
	 * redo does not refresh it.
	 */
	private IBPProperty oldTo;

	public UpdateAssignmentToCommand(BPProperty newTo, BPAssignment assignment)
	{
		super("Change Assignment To");
		this.newTo = newTo;
		this.assignment = assignment;
	}

	@Override
    public void execute()
    {
		super.execute();
		oldTo = assignment.getTo();
		redo();
	}

	@Override
    public void redo()
    {
		super.redo();
		assignment.setTo(newTo);
    }

	@Override
    public void undo()
    {
		super.undo();
		assignment.setTo(oldTo);
	}
}
