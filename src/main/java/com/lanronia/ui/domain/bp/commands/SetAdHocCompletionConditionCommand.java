/*
 * Undoable command that replaces an embedded sub-process's ad hoc completion condition text:
 * execute captures the current string, redo writes the new one, and undo restores the captured
 * string.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPEmbeddedSubProcess;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class SetAdHocCompletionConditionCommand extends ETCommand
{
	private final String newCondition;
	private final BPEmbeddedSubProcess element;
	/**
	 * Filled only by execute, so undo restores the text read at the first execute; redo does not
	 * refresh it.
	 */
	private String oldCondition;

	public SetAdHocCompletionConditionCommand(String expr, BPEmbeddedSubProcess el)
	{
		super("Change Ad Hoc Completion Condition");
		this.newCondition = expr;
		this.element = el;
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
