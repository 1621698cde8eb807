package com.lanronia.ui.infrastructure.gef.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.graph.DirectedGraph;
import org.eclipse.draw2d.graph.Edge;
import org.eclipse.draw2d.graph.EdgeList;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.draw2d.graph.NodeList;

/**
 * Adds weighted edges to nodes without any edge so the layout places them together. visit only
 * uses the grid generator.
 */
public class DummyEdgeCreator
{
	NodeList mNodeList;
	EdgeList mEdgeList;
	DirectedGraph mGraph;

	List<Edge> mEdgesAdded;
	private DummyEdgeGenerator generator;

	abstract class DummyEdgeGenerator
	{
		void generateDummyEdges()
		{
		};
	}

	class SchemaEditorDummyEdgeGenerator extends DummyEdgeGenerator
	{
		/**
		 * For each node without an incoming or outgoing edge, we create an
		 * artificial edge from this node to a target node.
		 * 
		 * Targets are picked round robin from the candidates, which are the
		 * nodes that already have incoming/outgoing edges (or all nodes if no
		 * node has any edge), sorted by their number of incoming edges. The
		 * node we stand on is skipped once if it comes up.
		 */

		// this is the list of nodes with SOME type of edge - this is what we
		// pick targets from in findTargetNode().
		List mCandidateList;

		// keeps track of the last index we used to pick a target from
		// mCandidateList
		int mTargetNodeIndex;

		void generateDummyEdges()
		{
			Iterator iter = mNodeList.iterator();
			while (iter.hasNext())
			{
				Node sourceNode = (Node) iter.next();
				if (sourceNode.outgoing.isEmpty() && sourceNode.incoming.isEmpty())
				{
					Node targetNode = findTargetNode(sourceNode);
					addNewDummyEdge(targetNode, sourceNode);
				}
			}
		}

		private Node findTargetNode(Node cantBeThis)
		{
			if (mCandidateList == null)
			{
				mCandidateList = new NodeList();
				boolean relationshipFound = false;

				// for each node - does the node have edges - if so, that's all
				// we need to know to be a candidate
				Iterator iter = mNodeList.iterator();
				while (iter.hasNext())
				{
					Node element = (Node) iter.next();
					// Any edge at all, incoming or outgoing, makes a node a candidate.
					if (element.incoming.size() + element.outgoing.size() >= 1)
					{
						mCandidateList.add(element);
						relationshipFound = true;
					}
				}

				// the graph is completely disconnected, use the node list
				// itself as searching ground
				if (!relationshipFound)
					mCandidateList = mNodeList;
				else
				{
					// sort by # of incoming edges
					Comparator comparator = new Comparator()
					{
						public int compare(Object o1, Object o2)
						{
							Node t1 = (Node) o1;
							Node t2 = (Node) o2;
							// Ascending order, so nodes with the fewest incoming edges are picked
							// first.
							return t1.incoming.size() - t2.incoming.size();
						}
					};
					try
					{
						// NodeList is a list, so it can be sorted directly
						Collections.sort(mCandidateList, comparator);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			// if we pick the node we stand on, take the next candidate instead
			// to avoid connecting a node to itself
			Node toReturn = getNext();
			// The skip happens only once, and only for the node passed in.
			if (toReturn == cantBeThis)
				toReturn = getNext();

			return toReturn;
		}

		private Node getNext()
		{
			// The index starts at 0, so the first pick is index 1. Example with 3 candidates: 1,
			// 2, 0, 1, ...
			if (mTargetNodeIndex == mCandidateList.size() - 1)
				mTargetNodeIndex = 0;
			else
				mTargetNodeIndex++;

			return (Node) mCandidateList.get(mTargetNodeIndex);
		}
	}

	class GridDummyEdgeGenerator extends DummyEdgeGenerator
	{
		/**
		 * This is a simple dummy edge generator. We take the square root of the
		 * total number of nodes, and chain isolated nodes together in runs of
		 * that length until no isolated nodes are left.
		 * 
		 * If a node has an edge, skip it.
		 * 
		 * If a node doesn't have an edge, find the next isolated node. It is
		 * now the source node and the next one is the target node.
		 */
		void generateDummyEdges()
		{
			Node sourceNode = null;
			Node targetNode = null;

			// length of each chain of dummy edges is the sqrt of the node count
			int countReturn = (int) (Math.ceil(Math.sqrt(mNodeList.size())));
			int i = 0;
			Iterator iter = mNodeList.iterator();
			while (iter.hasNext())
			{
				// After a link, the previous target serves as the source, so a chain continues
				// without fetching a new source.
				if (sourceNode == null)
				{
					sourceNode = findNextIsolatedNode(iter);
					i++;
				}
				targetNode = findNextIsolatedNode(iter);
				i++;
				// An odd isolated node left at the end gets no edge.
				if (sourceNode != null && targetNode != null)
				{
					addNewDummyEdge(targetNode, sourceNode);
					if (i < countReturn)
						sourceNode = targetNode;
					else
					{
						i = 0;
						sourceNode = null;
					}
				}
				else
				{
					// out of isolated nodes, 'cuz one of the above two is null
					break;
				}
			}
		}

		/**
		 * Returns {@code null} if we've reached the end of the node
		 * collection or else return the next isolated node.
		 */
		private Node findNextIsolatedNode(Iterator iter)
		{
			Node node;
			// The iterator is shared with the caller, so each node is looked at once, in list
			// order.
			while (iter.hasNext())
			{
				node = (Node) iter.next();
				if (node.outgoing.isEmpty() && node.incoming.isEmpty())
					return node;
				else
					continue;
			}
			return null;
		}
	}

	private void addNewDummyEdge(Node targetNode, Node sourceNode)
	{
		// The arguments arrive as (target, source), but the edge runs from source to target.
		Edge edge = new Edge(sourceNode, targetNode);
		// put in a strong weight on the edge
		edge.weight = 2;
		mEdgeList.add(edge);
	}

	public void visit(DirectedGraph g)
	{
		init(g);
		// A graph with zero or one node has nothing to connect.
		if (mNodeList.size() > 1)
		{
			generator = new GridDummyEdgeGenerator();
			generator.generateDummyEdges();
		}
		return;
	}

	private void init(DirectedGraph g)
	{
		this.mGraph = g;
		// These are the graph's own lists, so the added edges go straight into the graph.
		this.mNodeList = g.nodes;
		this.mEdgeList = g.edges;
		this.mEdgesAdded = new ArrayList<Edge>();
	}
}
