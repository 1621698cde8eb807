/*
 * Graph layout command with the label Size to Contents that passes false in the slot where
 * StackedLayoutCommand passes its transpose flag.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.graph.DirectedGraph;

public class SizeToContentsLayoutCommand extends GraphLayoutCommand
{
	public SizeToContentsLayoutCommand( IAdaptable host, List<NodeGM> children )
	{
		super( host, "Size to Contents", children, false );
	}
	
	public SizeToContentsLayoutCommand( IAdaptable host, List<NodeGM> children, List<NodeGM> selectedNodes )
	{
		super( host, "Size to Contents", children, false, selectedNodes );
	}
	/**
	 * Does nothing with the directed graph.
	 */
	@Override
	protected void visit( DirectedGraph graph )
	{
	}
}
