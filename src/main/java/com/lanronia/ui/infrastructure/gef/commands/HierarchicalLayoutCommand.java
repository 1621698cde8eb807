/*
 * Hierarchical variant of the graph layout command: the node list and shift flag go to the base
 * class, and visit runs a node-joining directed-graph layout over the draw2d graph.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.layout.NodeJoiningDirectedGraphLayout;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.graph.DirectedGraph;

public class HierarchicalLayoutCommand extends GraphLayoutCommand
{
	/**
	 * Constructor
	 */
	public HierarchicalLayoutCommand(IAdaptable host,
									 List<NodeGM> nodes,
									 boolean bShifted)
	{

		super(host,"Hierarchical Layout", nodes, bShifted);
	}

	protected void visit(DirectedGraph graph)
	{
		NodeJoiningDirectedGraphLayout layout = new NodeJoiningDirectedGraphLayout();
		layout.visit(graph);
	}
}
