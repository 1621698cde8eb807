/*
 * Sets the compensation flag on a task. The field is named process but holds an IBPTask, and
 * execute writes the flag directly without saving the old value.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateTaskCompensationCommand extends ETCommand
{
	private final IBPTask process;
	private final boolean newValue;
	public UpdateTaskCompensationCommand(IBPTask process,boolean newValue)
	{
		super("Change Compensation");
		this.process = process;
		this.newValue = newValue;
	}
	public void execute()
	{
		super.execute();
		
		process.setIsACompensation(newValue);
		
	}

	
	

}
