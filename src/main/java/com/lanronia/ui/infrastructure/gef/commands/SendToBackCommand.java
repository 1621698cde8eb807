/*
 * Moves a node part to the back by giving the inherited layering command position zero.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.editparts.NodePart;

public class SendToBackCommand extends ModifyLayeringCommand 
{
	public SendToBackCommand( NodePart element )
	{
		super(element);
	}
	
	@Override
	protected int getLocation()
	{
		return 0;
	}
}
