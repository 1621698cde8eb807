/*
 * Sets whether a sub-process is triggered by an event, as a command that overrides neither undo
 * nor redo.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateEventSubProcessCommand extends ETCommand
{
	private final IBPSubProcess process;
	private final boolean newValue;
	public UpdateEventSubProcessCommand(IBPSubProcess process,boolean newValue)
	{
		super("Change Event");
		this.process = process;
		this.newValue = newValue;
	}
	/**
	 * The flag is written directly, and the earlier value is never stored, so this class holds
	 * nothing to restore it from.
	 */
	public void execute()
	{
		super.execute();
		
		process.setTriggeredByEvent(newValue);
		process.getTransaction();
		
		
	}

	
	

}
