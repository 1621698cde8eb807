/*
 * Computes positions for the nodes of an impact analysis diagram, with the selected node at the
 * centre and the others arranged around it in four lines. The selected node is the top-level node
 * whose element ID matches, or one that contains such a node; the rest are dealt in turn into two
 * horizontal and two vertical lines, each growing outwards from its origin on alternating sides.
 * internalLayout then assigns the longest horizontal line to the top, the two vertical lines to
 * left and right, and the other horizontal line to the bottom, translating each around a shared
 * centre. Callers construct it, call layout(), then read each Node's location from getNodes();
 * sizes come from the active diagram editor.
 */
package com.lanronia.general.ui.support.diagram;

import com.lanronia.ui.infrastructure.gef.editparts.DetachedLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Layout for impact analysis diagrams.
 */
public class ImpactAnalysisLayout
{
	/**
	 * Side of the line's origin on which the next node is placed; flipped after every placement.
	 */
	private enum Direction {
		POSITIVE,
		NEGATIVE
	}
	
	private enum Orientation {
		HORIZONTAL,
		VERTICAL 		
	}
	
	private String selectedXmiId = "";
	/**
	 * Lower bound for the centre of the top and left lines, in diagram coordinates.
	 */
	private static Point minCenter = new Point(300, 300);
	private static int viewMargin = 25;
	private static int lineSpacing = 50;
	/**
	 * Free space kept around the selected node between the lines.
	 */
	private static Dimension minInnerSize = new Dimension(300, 300);
		
	
	/**
	 * Pairs a diagram node with its computed centre point, which stays null until the node is
	 * placed.
	 */
	public class Node {
		public NodeGM nodeGM;
		public Point location;
		
		public Node(NodeGM nodeGM) {
			this.nodeGM = nodeGM;
		}
	}
	
	/**
	 * Nodes laid along one axis. The first node sits at location and later ones are spaced
	 * outwards from it.
	 */
	private class NodeLine {
		
		private final int spacing = 50;
		private Point location = new Point(0,0);
		private Orientation orientation;
		private Direction direction = Direction.POSITIVE;
		private List<Node> nodeList = new ArrayList<Node>();
		
		private NodeLine(Orientation orientation) {
			this.orientation = orientation;
		}
		
		/**
		 * Half of the node's extent along this line's axis: half the width for horizontal lines,
		 * half the height for vertical ones.
		 */
		private int getNodeRadius(Node node) {
			Rectangle rect = getNodeBounds(node.nodeGM);
			if (orientation == Orientation.HORIZONTAL) {
				return rect.width / 2;
			} else {
				return rect.height / 2;
			}
		}
		
		/**
		 * Centre-to-centre distance, e.g. horizontal widths 100 and 60 give 50 + 30 + 50 = 130.
		 */
		private int getDistanceBetween(Node prevNode, Node nextNode) {
			int prevRadius = getNodeRadius(prevNode);
			int nextRadius = getNodeRadius(nextNode);			
			return prevRadius + nextRadius + spacing;
		}
		
		/**
		 * Offsets the node from prevNode along the axis in the current direction, takes the
		 * cross-axis coordinate from the line's location, then flips the direction.
		 */
		private void setNodeLocation(Node prevNode, Node node) {
			
			int dist = getDistanceBetween(prevNode, node);
			node.location = new Point();
			if (orientation == Orientation.HORIZONTAL) {
				if (direction == Direction.POSITIVE) {
					node.location.x = prevNode.location.x + dist;
				} else {
					node.location.x = prevNode.location.x - dist;
				}
				node.location.y = location.y;
			} else {
				if (direction == Direction.POSITIVE) {
					node.location.y = prevNode.location.y + dist;
				} else {
					node.location.y = prevNode.location.y - dist;
				}
				node.location.x = location.x;				
			}
			if (direction == Direction.POSITIVE) {
				direction = Direction.NEGATIVE;
			} else {
				direction = Direction.POSITIVE;
			}
		}

		private void insertNode(Node node) {
			nodeList.add(node);			
			if (nodeList.size() == 1) {
				node.location = location;
				return;
			}
			
			// nodes alternate sides, so each new node is placed beyond the last one on its side
			Node prevNode = null;
			// Third and later nodes are measured from the node two places earlier, which is on the
			// same side. Node 2 goes left of node 0, node 3 right of node 1, and node 4 left of
			// node 2.
			if (nodeList.size() == 2) {
				prevNode = nodeList.get(0);
			} else {
				prevNode = nodeList.get(nodeList.size() - 3);
			}
			setNodeLocation(prevNode, node);
		}		

		/**
		 * Union of each node's bounds centred on its location; null when the line holds no nodes.
		 */
		private Rectangle calcBounds() {
			Rectangle bounds = null;
			for (int i = 0; i < nodeList.size(); i++) {
				Node node = nodeList.get(i);
				Rectangle tempBounds = getNodeBounds(node.nodeGM); 
				tempBounds.setLocation(node.location);
				tempBounds.x -= tempBounds.width / 2;
				tempBounds.y -= tempBounds.height / 2;
				if (bounds == null) {
					bounds = tempBounds.getCopy();
				} else {
					bounds.union(tempBounds);
				}
			}
			return bounds;
		}
		
		/**
		 * Moves every node in place; the line's own location point is not updated separately.
		 */
		private void translate(Point translatePoint) {
			for (int i = 0; i < nodeList.size(); i++) {
				Node node = nodeList.get(i);
				node.location.translate(translatePoint);
			}
		}
	}

	/**
	 * Built lazily from childrenGMs; after layout() it also holds the selected node, at the end.
	 */
	private List<Node> childrenNodes = null;
	private List<NodeLine> nodeLines = null;
	private List<NodeGM> childrenGMs = null;
	/**
	 * Cached result of getSelectedNode(); internalLayout reads it directly, so it must be set
	 * first.
	 */
	private Node selectedNode = null;

	/*******************************************************************
	 * 
	 * The constuctor takes a list of NodeGM's to layout, and the XMI ID of the selected node in the diagram
	 * 
	 *******************************************************************/
	
	
	public ImpactAnalysisLayout(List<NodeGM> children, String xmiid)
	{
		childrenGMs = children;
		selectedXmiId = xmiid;
	}

	public List<Node> getNodes() {
		return childrenNodes;
	}
	
	/**
	 * Size includes labels, or the detached label figure's size for such parts. For parent nodes
	 * it is unioned with the children's bounds plus the parent's insets. The result is always
	 * placed at the origin.
	 */
	public Rectangle getNodeBounds(NodeGM nodeGM)
	{
		Dimension sizeIncludingLabels = nodeGM.getSizeIncludingLabels();
		//TODO: See if there is a way to get rid of the CAST ?
		DiagramEditor editor = (DiagramEditor) DiagramHelper.getActiveDiagram();
		NodePart nodePart = (NodePart)editor.getEditPart(nodeGM);
		if (nodePart instanceof DetachedLabelPart) {
			sizeIncludingLabels = ((DetachedLabelPart)nodePart).getFigureSizeIncludingLabels();
		}            
		Rectangle bounds = new Rectangle(new Point(0, 0), sizeIncludingLabels);
		if (nodeGM instanceof IParentGM) {
			Rectangle tempBounds = new Rectangle();
			IParentGM parent = (IParentGM) nodeGM;
			for (Iterator iter = parent.getChildren().iterator(); iter.hasNext();) {
				NodeGM child = (NodeGM)iter.next();
				Rectangle size = getNodeBounds(child);
				tempBounds.union(size);
			}
			if (!tempBounds.isEmpty()) {
				tempBounds.expand(parent.getInsets());
				bounds.union(tempBounds);
			}
			return bounds;
		} else {
			return bounds;
		}
	}

	/**
	 * Returns the given node if its own ID matches, or the given node (not the descendant) if any
	 * descendant matches, so a top-level call yields the top-level node holding the selection.
	 */
	private NodeGM getSelectedNode(NodeGM nodeGM) {
		if (nodeGM == null || nodeGM.getProxyElement() == null) {
			return null;
		}
		String xmiId = nodeGM.getProxyElement().getElementID();		
		if (xmiId.equals(selectedXmiId)) {
			return nodeGM;
		}
		if (nodeGM instanceof IParentGM) {
			IParentGM parentGM = (IParentGM) nodeGM;
			for (int i=0; i<parentGM.getChildren().size(); i++) {
				NodeGM childGM = parentGM.getChildren().get(i);
				NodeGM foundGM = getSelectedNode(childGM);
				if (foundGM != null) {
					return nodeGM;
				}
			}
		} 
		return null;
	}
	
	/**
	 * Prefers a node that contains the selected element over the node that is the element. The
	 * search stops once both are found, and the answer is cached.
	 */
	protected Node getSelectedNode() {
		if (selectedNode == null) {
			Node actualNode = null;
			Node parentNode = null;			
			for(int i=0; i<childrenNodes.size(); i++) {
				Node node = childrenNodes.get(i);
				NodeGM nodeGM = node.nodeGM;
				NodeGM selNode = getSelectedNode(nodeGM);
				if (selNode != null) {
					if (selNode.getProxyElement().getElementID().equals(selectedXmiId)) {
						actualNode = node;
					} else {
						parentNode = node;
					}
				}
				if ((actualNode != null) && (parentNode != null)) {
					break;
				}
			}
			
			if (parentNode != null) {
				selectedNode = parentNode;
			} else {
				selectedNode = actualNode;
			}
			
		}
		return selectedNode;
	}
	
	private void initChildrenNodes() {
		if (childrenNodes == null) {
			childrenNodes = new ArrayList<Node>();
			for (int i = 0; i < childrenGMs.size(); i++) {
				NodeGM nodeGM = childrenGMs.get(i);
				Node node = new Node(nodeGM);
				childrenNodes.add(node);
			}
		}
	}

	/**
	 * Four lines in the order horizontal, vertical, horizontal, vertical; internalLayout removes
	 * them from this list as it assigns them.
	 */
	private List<NodeLine> getNodeLines() {
		if (nodeLines == null) {
			nodeLines = new ArrayList<NodeLine>();
			nodeLines.add(new NodeLine(Orientation.HORIZONTAL));
			nodeLines.add(new NodeLine(Orientation.VERTICAL));
			nodeLines.add(new NodeLine(Orientation.HORIZONTAL));
			nodeLines.add(new NodeLine(Orientation.VERTICAL));
		}
		return nodeLines;
	}
	
	/**
	 * Round-robin: the child at index i goes to line i mod 4.
	 */
	private void populateNodeLines() {
		int j = 0;
		for (int i = 0; i < childrenNodes.size(); i++) {
			Node node = childrenNodes.get(i);
			NodeLine nodeLine = getNodeLines().get(j);
			nodeLine.insertNode(node);
			j++;			
			if (j >= getNodeLines().size()) {
				j = 0;
			}
		}
	}

	/*******************************************************************
	 * 
	 * The main layout method.  It fills in the location Point value of the Node inner class that is stored in the 
	 * childrenNodes list
	 * 
	 *******************************************************************/

	
	public void layout() {
		// Empty or null input leaves every location unset.
		if (childrenGMs == null || childrenGMs.size() <= 0 ) {
			return;
		}

		initChildrenNodes();
		Node selNode = getSelectedNode();		
		// The selected node is kept out of the lines and added back afterwards, so getNodes()
		// still returns it with its centre location.
		childrenNodes.remove(selNode);
		populateNodeLines();
		childrenNodes.add(selNode);
		internalLayout();
	}
	
	/**
	 * Length is the line's bounds along its own axis, 0 for an empty line. With equal lengths the
	 * earlier line wins, and the chosen line is removed so the next call picks among the rest.
	 */
	protected NodeLine removeLargestLine(Orientation orientation) {
		int length = 0;
		NodeLine maxLine = null;
		for (int i = 0; i < getNodeLines().size(); i++) {
			NodeLine nodeLine = getNodeLines().get(i);
			if (nodeLine.orientation == orientation) {
				Rectangle rect = nodeLine.calcBounds();
				int tmplength = 0;
				if (rect != null) {
					if (orientation == Orientation.HORIZONTAL) {
						tmplength = rect.width;
					} else {
						tmplength = rect.height;
					}
				}
				if ((maxLine == null) || (tmplength > length)) {
					length = tmplength;
					maxLine = nodeLine;
				}
			}				
		}
		getNodeLines().remove(maxLine);
		return maxLine;
	}
	
	protected void internalLayout() {
		// Removal order decides placement: the longest horizontal line goes on top and the
		// remaining horizontal line at the bottom.
		Rectangle selrect = getNodeBounds(selectedNode.nodeGM);
		NodeLine topLine = removeLargestLine(Orientation.HORIZONTAL);
		NodeLine leftLine = removeLargestLine(Orientation.VERTICAL);
		NodeLine rightLine = removeLargestLine(Orientation.VERTICAL);
		NodeLine bottomLine = removeLargestLine(Orientation.HORIZONTAL);
		// translate the top line
		Rectangle topbounds = topLine.calcBounds();
		if (topbounds != null) {
			Point point = new Point(topbounds.width / 2 , topbounds.height / 2);
			point.x += viewMargin;
			point.y += viewMargin;
			Rectangle tmpbounds = leftLine.calcBounds();
			if(tmpbounds == null) {
				tmpbounds = new Rectangle();
			}			
			// Leaves room for the left line, half the inner area and half the selected node: left
			// width 100 and selected width 80 give 25 + 100 + 150 + 40 = 315.
			int minlength = viewMargin + tmpbounds.width + minInnerSize.width / 2 + selrect.width / 2;
			if (point.x < minlength) {
				point.x += minlength - point.x;				
			}
			topLine.translate(point);
			topbounds = topLine.calcBounds();
			// move the top line right if its center lies left of minCenter.x
			Point nodeCenter = topbounds.getCenter().getCopy();
			if (nodeCenter.x < minCenter.x) {
				int length = minCenter.x - nodeCenter.x;
				topLine.translate(new Point(length, 0));
				topbounds = topLine.calcBounds();
			}
		} else {
			// With no top line, a zero-size rectangle at x = minCenter.x stands in for its bounds.
			topbounds = new Rectangle();
			topbounds.translate(new Point(minCenter.x, 0));
		}
		
		// translate the left line
		Rectangle leftbounds = leftLine.calcBounds();
		if (leftbounds != null) {
			Point point = new Point(leftbounds.width / 2 , leftbounds.height / 2);
			point.x += viewMargin;
			// Pushes the left line below the top line by half the inner height plus half the
			// selected node's height.
			int minlength = topbounds.getBottomRight().y + minInnerSize.height / 2 + selrect.height / 2;
			if (point.y < minlength) {
				point.y += minlength - point.y;				
			}			
			leftLine.translate(point);
			leftbounds = leftLine.calcBounds();
			// If the line still reaches above the top line's bottom edge, it moves down by the
			// overlap plus lineSpacing.
			if (leftbounds.y < topbounds.getBottomRight().y) {
				minlength = topbounds.getBottomRight().y - leftbounds.y + lineSpacing;
				leftLine.translate(new Point(0,minlength));
				leftbounds = leftLine.calcBounds();
			}
			// move the left line down if its center lies above minCenter.y
			Point nodeCenter = leftbounds.getCenter().getCopy();
			if (nodeCenter.y < minCenter.y) {
				int length = minCenter.y - nodeCenter.y;				
				leftLine.translate(new Point(0, length));
				leftbounds = leftLine.calcBounds();
			}
		} else {
			leftbounds = new Rectangle();
			leftbounds.translate(new Point(0, minCenter.y + topbounds.height / 2));
		}
		
		// The selected node's position: horizontally centred under the top line, vertically level
		// with the left line's centre.
		Point layoutCenter = new Point(topbounds.getCenter().x, leftbounds.getCenter().y);	
		
		// translate the right line
		Rectangle rightbounds = rightLine.calcBounds();
		if(rightbounds != null) {
			Point point = leftbounds.getCenter().getCopy();
			point.x = 0;
			// Places the right line past the top line's right edge. The minimum keeps it mirrored
			// about the centre: a centre x of 300 gives (300 - 25) * 2 = 550.
			int xOffset = topbounds.getBottomRight().x + lineSpacing + rightbounds.width / 2;
			int minOffset = (layoutCenter.x - viewMargin) * 2;
			if (xOffset < minOffset) {
				xOffset = minOffset;				
			}			
			point.translate(xOffset, 0);
			rightLine.translate(point);
			rightbounds = rightLine.calcBounds();		
		} else {
			rightbounds = new Rectangle();
		}
		
		// translate the bottom line
		Rectangle bottombounds = bottomLine.calcBounds();
		if(bottombounds != null) {
			Point point = topbounds.getCenter().getCopy();
			point.y = 0;
			// Same as for the right line, but vertical: below the left line's bottom edge, or at
			// least twice the centre's distance from the margin.
			int yOffset = leftbounds.getBottomRight().y + lineSpacing + bottombounds.height / 2;
			int minOffset = (layoutCenter.y - viewMargin) * 2;
			if (yOffset < minOffset) {
				yOffset = minOffset;
			}
			point.translate(0, yOffset);
			bottomLine.translate(point);
			bottombounds = bottomLine.calcBounds();
		} else {
			bottombounds = new Rectangle();
		}

		selectedNode.location = layoutCenter.getCopy();
	}	
		
}
