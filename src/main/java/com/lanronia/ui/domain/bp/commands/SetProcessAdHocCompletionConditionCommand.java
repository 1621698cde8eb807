/*
 * Undoable command that replaces a process's ad hoc completion condition text: execute captures
 * the current string, redo writes the new one, and undo restores the captured string.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class SetProcessAdHocCompletionConditionCommand extends ETCommand
{
	private final String newCondition;
	private final BPProcess element;
	private String oldCondition;

	public SetProcessAdHocCompletionConditionCommand(String expr, BPProcess el)
	{
		super("Change Ad Hoc Completion Condition");
		this.newCondition = expr;
		this.element = el;
	}

	@Override
    public boolean canExecute()
    {
		// Uses equals on the current text, so the command is disabled when the text is unchanged;
		// e.g. a current "x > 1" with a newCondition of "x > 1" gives false.
		return !element.getAdHocCompletionConditionAsString().equals(newCondition);
    }

	@Override
    public void execute()
    {
		super.execute();
		oldCondition = element.getAdHocCompletionConditionAsString();
		redo();
    }

	@Override
    public void redo()
    {
		super.redo();
		element.setAdHocCompletionConditionAsString(newCondition);
    }

	@Override
    public void undo()
    {
		super.undo();
		element.setAdHocCompletionConditionAsString(oldCondition);
    }
}
