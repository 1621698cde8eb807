/*
 * Adds one output property map to an independent subprocess by passing the fixed string
 * "Expression" to its addOutputPropertyMap method, after the base command's execute has run.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPIndependentSubProcess;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * Adds a new output property map to the specified independent subprocess.
 */
public class AddOutputPropertyMapCommand extends ETCommand
{

	private final BPIndependentSubProcess element;
	
	public AddOutputPropertyMapCommand ( BPIndependentSubProcess element)
	{
		super("Create Output Property Map");
		
		this.element = element;
		
	}
	
	@Override
	public void execute ( )
	{
		super.execute();
		
		this.element.addOutputPropertyMap("Expression");
	}

}
