/*
 * Sets whether a sub-process is a compensation activity. execute writes the new flag without
 * saving the old one, and no undo override is present.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateSubProcessCompensationCommand extends ETCommand
{
	private final IBPSubProcess process;
	private final boolean newValue;
	public UpdateSubProcessCompensationCommand(IBPSubProcess process,boolean newValue)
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
