/*
 * Adds one IO rule to an activity by passing the fixed string "Expression" to its addIORule
 * method, after the base command's execute has run.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * Adds a new IO rule to the specified activity.
 */
public class AddIORuleCommand extends ETCommand
{

	private BPActivity activity = null;
	
	public AddIORuleCommand ( BPActivity activity)
	{
		super("Create IORule");
		
		this.activity = activity;
		
	}
	
	@Override
	public void execute ( )
	{
		super.execute();
		
		this.activity.addIORule("Expression");
	}

}
