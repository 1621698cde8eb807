package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.DetachedElementLabelGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.draw2d.graph.DirectedGraph;
import org.eclipse.draw2d.graph.Edge;
import org.eclipse.draw2d.graph.EdgeList;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.draw2d.graph.NodeList;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * Base class for layout commands. This command performs the layout on the canvas where as the layout specific
 * implementations are left to subclasses.
 * 
 */
public abstract class GraphLayoutCommand extends ETGEFCommand {

	protected List<NodeGM> mChildren = null;
	protected List<NodeGM> mSelectedNodes = null;
	protected CompoundCommand mCommand = null;

	private Transposer mTransposer = null;
	private boolean readjustBounds = true;

	/**
	 * Matched by exact element type string; see isFiltered.
	 */
	private Set<String> filterTypes = new HashSet<String>();

	private class GraphGenerator {
		HashMap<NodeGM, Node> associationMap = new HashMap<NodeGM, Node>();

		/**
		 * @return the directed graph
		 */
		public DirectedGraph calculateGraph() {
			// Cleared so a repeated call never reuses nodes from an earlier graph.
			associationMap.clear();
			DirectedGraph graph = new DirectedGraph();
			calculateNodes(graph.nodes);
			calculateEdges(graph.edges);

			return graph;
		}

		/*
		 * Creates the node list from children list
		 */
		protected void calculateNodes(NodeList nodes) {

			// Create nodes for each child
			for (NodeGM nodeGem : mChildren) {

				// Filtered nodes get no graph node, so their connections are dropped in
				// calculateEdges too.
				if (isFiltered(nodeGem)) {
					continue;
				}

				Node node = new Node(nodeGem);
				// Bounds enter the graph transposed when transposition is on; createMoveCommands
				// transposes the results back.
				Rectangle bounds = getTransposer().t(GraphLayoutCommand.this.getBounds(nodeGem, node));
				node.x = bounds.x;
				node.y = bounds.y;
				node.width = bounds.width;
				node.height = bounds.height;

				nodes.add(node);
				associationMap.put(nodeGem, node);
				// Only direct children are mapped to the parent's node, so their connections
				// become edges of the parent; deeper descendants are not mapped.
				associateChildNodes(nodeGem, node);
			}
		}

		/**
		 * @param edges
		 *            to add generated edges to
		 */
		protected void calculateEdges(EdgeList edges) {
			for (NodeGM node : mChildren) {
				List outgoings = node.getOutgoingConnections();
				for (Iterator it = outgoings.iterator(); it.hasNext();) {
					Object c = it.next();
					if (c instanceof ConnectionGM) {
						ConnectionGM outGM = (ConnectionGM) c;

						Node source = associationMap.get(outGM.getSource());
						Node target = associationMap.get(outGM.getTarget());

						// skip edges with unknown ends and edges within one node
						if ((source != null) && (target != null) && (source != target)) {
							Edge edge = new Edge(outGM, source, target);
							edges.add(edge);
						}
					}
				}
			}
		}

		/*
		 * Associates a nested NodeGM with the recursive Node to which it belongs
		 */
		protected void associateChildNodes(NodeGM parentGem, Node parentNode) {

			// Open NodeGM?
			if (parentGem instanceof IParentGM) {
				List<NodeGM> children = ((IParentGM) parentGem).getChildren();

				// Associate each child with the parent
				for (NodeGM child : children) {
					associationMap.put(child, parentNode);
				}
			}
		}
	}

	public GraphLayoutCommand(IAdaptable adaptableHost, String label, List<NodeGM> children,
			boolean transposeGraph) {
		super(adaptableHost, label);

		mChildren = children;
		if (transposeGraph) {
			// Transposition can only be switched on here; nothing turns it off again.
			getTransposer().enable();
		}
	}

	public GraphLayoutCommand(IAdaptable adaptableHost, String label, List<NodeGM> children,
			boolean transposeGraph, List<NodeGM> selectedNodes) {
		this(adaptableHost, label, children, transposeGraph);
		mSelectedNodes = selectedNodes;
	}

	protected Transposer getTransposer() {
		if (mTransposer == null) {
			mTransposer = new Transposer();
		}

		return mTransposer;
	}

	public void execute() {
		// A null or empty list does nothing and leaves mCommand null, so undo and redo are no-ops.
		if ((mChildren == null) || (mChildren.size() <= 0)) {
			return;
		}

		GraphGenerator graphGen = new GraphGenerator();
		DirectedGraph graph = graphGen.calculateGraph();

		// calculate layout
		visit(graph);

		// reposition nodes
		createMoveCommands(graph);
	}

	/**
	 * Child classes should override this to perform the particular graph layout.
	 * 
	 */
	protected abstract void visit(DirectedGraph graph);

	/**
	 * Determines the bounds for the given node. These may differ from the NodeGM's actual size.
	 * 
	 */
	protected Rectangle getBounds(NodeGM nodeGM, Node node) {
		Rectangle bounds = new Rectangle(nodeGM.getLocation(), nodeGM.getSizeIncludingLabels());

		if (!readjustBounds) {
			return bounds;
		}

		// A parent grows to the union of its unfiltered children's bounds, computed recursively,
		// plus its insets.
		if (nodeGM instanceof IParentGM) {
			IParentGM parent = (IParentGM) nodeGM;

			// keep the bounds of parents without selected nodes among their children
			if (!containsSelectedNodes(parent)) {
				return bounds;
			}

			Rectangle tempBounds = new Rectangle();
			for (NodeGM gm : parent.getChildren()) {
				if (isFiltered(gm)) {
					continue;
				}
				Rectangle size = getBounds(gm, node);
				tempBounds.union(size);
			}
			// If there is no unfiltered child or the union is empty, the parent keeps its own
			// bounds.
			if (!tempBounds.isEmpty()) {
				tempBounds.expand(parent.getInsets());
				bounds.union(tempBounds);
			}
		}

		return nodeGM.readjustBounds(bounds);
	}

	private boolean containsSelectedNodes(IParentGM parent) {
		// if selected nodes is null, treat as we always have selected nodes - allow the recursion to keep on
		// going
		if (mSelectedNodes == null) {
			// A null selection makes every parent count as containing selected nodes.
			return true;
		}
		List<NodeGM> childs = parent.getChildren();
		for (Iterator<NodeGM> it = childs.iterator(); it.hasNext();) {
			NodeGM child = it.next();
			if (mSelectedNodes.contains(child)) {
				return true;
			}
			if (child instanceof IParentGM) {
				if (containsSelectedNodes((IParentGM) child)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Creates commands to move the actual NodeGMs to their new positions and sizes.
	 * 
	 */
	private void createMoveCommands(DirectedGraph graph) {
		// The moves are built and executed inside execute; undo and redo replay this compound
		// command.
		mCommand = new CompoundCommand("Hierarchical Layout (move commands)");

		for (Iterator itr = graph.nodes.iterator(); itr.hasNext();) {
			Node node = (Node) itr.next();

			if (node.data instanceof NodeGM) {
				NodeGM nodeGM = (NodeGM) node.data;
				Point loc;
				if (node.data instanceof DetachedElementLabelGM) {
					DetachedElementLabelGM gm = (DetachedElementLabelGM) node.data;
					// Centres the label inside its laid-out slot. Example: slot width 120, label
					// 80 shifts x by 20.
					int w = node.width - gm.getSize().width;// diff between layout and
					// actual size
					loc = new Point(node.x + (w / 2), node.y); // new location
				} else {
					loc = new Point(node.x, node.y);
				}
				loc = getTransposer().t(loc);

				// Without an editor, the proxy diagram is taken from the model; any exception
				// leaves the host null.
				IAdaptable diagram = getDiagramEditor();
				if (diagram == null) {
					try {
						// Without an editor, ask the GEF model for the proxy diagram.
						DiagramGM diagramGm = nodeGM.getDiagramGM();
						diagram = (IAdaptable) ProxyDiagramManager.getProxyFromGM(diagramGm);
					} catch (Exception e) {
					}
				}

				SetConstraintCommand move;

				// If whatever we just laid out is a parent with kids... lets do a resize
				if (nodeGM instanceof IParentGM && !((IParentGM) nodeGM).getChildren().isEmpty()) {
					Rectangle bounds = getBounds(nodeGM, node);
					Rectangle rect = new Rectangle(loc, bounds.getSize());
					move = new SetConstraintCommand(diagram, nodeGM, rect);
				} else // if not, just do a move to keep everything the same as before
				{
					move = new SetConstraintCommand(diagram, nodeGM, loc);
				}
				mCommand.add(move);
			}
		}

		mCommand.execute();
	}

	public void redo() {
		if (mCommand != null) {
			mCommand.redo();
		}
	}

	public void undo() {
		if (mCommand != null) {
			mCommand.undo();
		}
	}

	public void setReadjustBounds(boolean b) {
		readjustBounds = b;
	}

	public void addFilterType(String type) {
		filterTypes.add(type);
	}

	public boolean isFiltered(NodeGM nodeGM) {
		IElement elem = nodeGM.getElement();
		// Nodes without an element are never filtered.
		if (elem == null)
			return false;
		String type = elem.getElementType();
		if (filterTypes.contains(type))
			return true;
		return false;
	}
}
