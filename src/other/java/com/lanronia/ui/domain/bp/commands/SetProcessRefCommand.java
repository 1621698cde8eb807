/*
 * Undoable command that changes the process an independent sub-process refers to: execute records
 * the current reference, redo sets the new one, and undo restores the recorded one.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPIndependentSubProcess;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class SetProcessRefCommand extends ETCommand
{
	private final BPIndependentSubProcess element;
	private final IBPProcess newProcess;
	/**
	 * Filled only by execute, so undo restores the reference seen at the first execute; redo does
	 * not refresh it.
	 */
	private IBPProcess oldProcess;

	public SetProcessRefCommand(BPIndependentSubProcess el, IBPProcess newProc)
	{
		super("Change Process Reference");
		this.element = el;
		this.newProcess = newProc;
	}

	@Override
    public void execute()
    {
		super.execute();
		oldProcess = element.getProcessRef();
		redo();
    }

	@Override
    public void redo()
    {
		super.redo();
		element.setProcessRef(newProcess);
    }

	@Override
    public void undo()
    {
		super.undo();
		element.setProcessRef(oldProcess);
    }
}
