/*
 * Gives a directed graph a single top-level root: when two or more nodes lack incoming edges, one
 * new node at (10,10) is added with an edge to each of them, changing the graph's lists in place.
 */
package com.lanronia.ui.infrastructure.gef.layout;

import org.eclipse.draw2d.graph.DirectedGraph;
import org.eclipse.draw2d.graph.Edge;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.draw2d.graph.NodeList;

public class ClusterVisitor
{
	public void visit(DirectedGraph g)
	{
		NodeList clusterRoots = new NodeList();
		for (Object object : g.nodes)
		{
			Node node = (Node) object;
			if (node.incoming.isEmpty())
				clusterRoots.add(node);
		}

		// With zero or one root the graph stays unchanged.
		if (clusterRoots.size() > 1)
		{
			// add a bogus element above ALL others here
			Node root = new Node();
			root.y = 10;
			root.x = 10;

			g.nodes.add(root);
			for (Object object : clusterRoots)
			{
				Node node = (Node) object;
				Edge edge = new Edge(root, node);
				g.edges.add(edge);
			}
		}
		return;
	}

}
