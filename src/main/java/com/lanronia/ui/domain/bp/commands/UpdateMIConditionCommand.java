/*
 * Sets an activity's MI condition string with undo and redo. execute saves the current string
 * before redo applies the new one, and undo writes the saved value back.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateMIConditionCommand extends ETCommand
{
    private final String newCondition;
    private final BPActivity activity;

    private String oldCondition;

    public UpdateMIConditionCommand(String condition, BPActivity activity)
    {
	super("Change Condition");
	newCondition = condition;
	this.activity = activity;
    }

    @Override
    public boolean canExecute()
    {
	// Executable only when the text differs. For example, current "n" and new "n" yield false.
	return !activity.getMIConditionAsString().equals(newCondition);
    }

    @Override
    public void execute()
    {
	super.execute();
	// Read before redo so that undo has the prior value.
	oldCondition = activity.getMIConditionAsString();
	redo();
    }

    @Override
    public void redo()
    {
	super.redo();
	activity.setMIConditionAsString(newCondition);
    }

    @Override
    public void undo()
    {
	super.undo();
	activity.setMIConditionAsString(oldCondition);
    }
}
