/*
 * Replaces an activity's loop condition string with undo and redo. execute saves the previous
 * string and then applies the new one through redo, and undo writes the saved string back.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateLoopConditionCommand extends ETCommand
{
    private final String newCondition;
    private final BPActivity activity;

    private String oldLoopCondition;

    public UpdateLoopConditionCommand(String newCondition, BPActivity activity)
    {
	super("Change Loop Condition");
	this.newCondition = newCondition;
	this.activity = activity;
    }

    @Override
    public boolean canExecute()
    {
	// Returns false when the new text equals the current condition. For example, current "x > 3"
	// and new "x > 3" give false.
	return !activity.getLoopConditionAsString().equals(newCondition);
    }

    @Override
    public void execute()
    {
	super.execute();
	// Read before redo overwrites it; undo depends on this value.
	oldLoopCondition = activity.getLoopConditionAsString();
	redo();
    }

    @Override
    public void redo()
    {
	super.redo();
	activity.setLoopConditionAsString(newCondition);
    }

    @Override
    public void undo()
    {
	super.undo();
	activity.setLoopConditionAsString(oldLoopCondition);
    }
}
