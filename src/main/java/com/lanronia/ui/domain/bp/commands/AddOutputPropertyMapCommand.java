/*
 * Adds an output property map, given the text Expression, to the reusable subprocess held by the
 * command; each execute adds one more map.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class AddOutputPropertyMapCommand extends ETCommand {

	private final BPReusableSubProcess element;
	
	public AddOutputPropertyMapCommand(BPReusableSubProcess subProcess){
		super("Create Output Property Map");
		this.element = subProcess;
	}
	
	@Override
	public void execute(){
		super.execute();
		element.addOutputPropertyMap("Expression");
	}
}
