/*
 * Adds one input property map to an independent subprocess by passing the fixed string
 * "Expression" to its addInputPropertyMap method, after the base command's execute has run.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPIndependentSubProcess;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * Adds a new input property map to the specified independent subprocess.
 */
public class AddInputPropertyMapCommand extends ETCommand
{

	private final BPIndependentSubProcess element;
	
	public AddInputPropertyMapCommand ( BPIndependentSubProcess element)
	{
		super("Create Input Property Map");
		
		this.element = element;
		
	}
	
	@Override
	public void execute ( )
	{
		super.execute();
		
		this.element.addInputPropertyMap("Expression");
	}

}
