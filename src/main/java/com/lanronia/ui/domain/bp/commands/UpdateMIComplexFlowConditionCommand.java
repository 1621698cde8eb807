/*
 * Sets an activity's complex MI flow condition string under a command name chosen by the caller,
 * with undo. execute stores the current string and applies the new one via redo, and undo restores
 * the stored string.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateMIComplexFlowConditionCommand extends ETCommand
{
    private final String newCondition;
    private final BPActivity activity;

    private String oldCondition;

    public UpdateMIComplexFlowConditionCommand(String commandName, String newCondition, BPActivity activity)
    {
	// The display name is passed in by the caller instead of being fixed here.
	super(commandName);

	this.newCondition = newCondition;
	this.activity = activity;
    }

    @Override
    public boolean canExecute()
    {
	// False when the new text matches the current text, so an unchanged value is not applied.
	return !activity.getComplexMIFlowConditionAsString().equals(newCondition);
    }

    @Override
    public void execute()
    {
	super.execute();

	// Captured before redo replaces it.
	oldCondition = activity.getComplexMIFlowConditionAsString();
	redo();
    }

    @Override
    public void redo()
    {
	super.redo();
	activity.setComplexMIFlowConditionAsString(newCondition);
    }

    @Override
    public void undo()
    {
	super.undo();
	activity.setComplexMIFlowConditionAsString(oldCondition);
    }
}
