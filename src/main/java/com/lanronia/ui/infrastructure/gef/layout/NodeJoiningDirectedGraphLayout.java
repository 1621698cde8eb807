package com.lanronia.ui.infrastructure.gef.layout;

import org.eclipse.draw2d.graph.DirectedGraph;
import org.eclipse.draw2d.graph.DirectedGraphLayout;

public class NodeJoiningDirectedGraphLayout extends DirectedGraphLayout
{
	/**
	 * Automatically fills disconnected nodes with edges that MAY indicate a
	 * relationship that is not, in fact, an actual relationship, then runs
	 * the regular directed graph layout.
	 */
	public void visit(DirectedGraph graph)
	{
		// The dummy edges stay in graph.edges after layout, so callers see them alongside the real
		// edges.
		DummyEdgeCreator dummyCreator = new DummyEdgeCreator();
		dummyCreator.visit(graph);
		super.visit(graph);
	}
}
