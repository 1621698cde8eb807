/*
 * Computes rectangles that enclose diagram nodes, and for the connection-aware extent also their
 * connections' bendpoints and visible connection labels, so that new content can be placed below
 * what is already drawn. getDiagramDropLocation calls getTargetChildrenBounds with no container,
 * which collects the diagram's top-level nodes and their connections and hands them to
 * getSourceObjectsExtent. Bendpoint and label positions are moved into the target container's
 * coordinates by translating through each enclosing container figure. getGroupedChildrenBounds
 * instead climbs from each node up through its parent containers to diagram-level coordinates. An
 * empty node list gives a zero-sized rectangle at the origin.
 */
package com.lanronia.ui.infrastructure.tools;

import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IBasePart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class BoundsCalculator {
	
	private static final int X_OFFSET = 10;
	private static final int Y_OFFSET = 20;

	/**
	 * The point sits 10 right of and 20 below the bottom-left corner of the diagram's extent: an
	 * extent from (5,5) to (100,80) has bottom-left (5,80), giving (15,100), and an empty diagram
	 * gives (10,20).
	 */
	public static Point getDiagramDropLocation(DiagramEditor diagram) {
		Rectangle r = getTargetChildrenBounds(null, diagram);  
		Point location = r.getBottomLeft().getCopy();
		location.translate(X_OFFSET, Y_OFFSET);
		return location;
	}

	/**
	 * Places each node's label-inclusive bounds at its absolute position and grows one box over
	 * all of them.
	 */
	public static Rectangle getGroupedChildrenBounds(List<NodeGM> nodeGMs, 
			DiagramEditor diagramEditor){
		Point topLeftPt;
		Point bottomRightPt;

		if (nodeGMs.size()>0) {
			// The start corners are extreme values, so the first node always replaces both of
			// them.
			topLeftPt = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
			bottomRightPt = new Point(-Integer.MAX_VALUE, -Integer.MAX_VALUE);
			for (NodeGM model : nodeGMs) {
				Point location = getAbsoluteLocationFromGM(model);
				Rectangle nodeSize = model.getBoundsIncludingLabels();
				if (location.x < topLeftPt.x)
					topLeftPt.x = location.x;
				if (location.y < topLeftPt.y)
					topLeftPt.y = location.y;
				
				Point objBottomRightPt = new Point(location.x + nodeSize.width, location.y + nodeSize.height);
				if (objBottomRightPt.x > bottomRightPt.x)
					bottomRightPt.x = objBottomRightPt.x;
				if (objBottomRightPt.y > bottomRightPt.y)
					bottomRightPt.y = objBottomRightPt.y;
			}
		} else {
			topLeftPt = new Point(0,0);
			bottomRightPt = new Point(0,0);    	
		}

		// The two-point constructor takes the smaller coordinates as the origin and their
		// differences as width and height.
		return new Rectangle(topLeftPt, bottomRightPt);
	}	
	
	/**
	 * A null container means the diagram's top-level children. Labels are included because false
	 * is passed for ignoreConnectionLabels.
	 */
	public static Rectangle getTargetChildrenBounds(ContainerGM targetGM, DiagramEditor diagramEditor){
		List<NodeGM> nodeGMs = null;
		if (targetGM != null) {
			nodeGMs = targetGM.getChildren();
		} else
			nodeGMs = diagramEditor.getDiagram().getChildren();
		
		List<ConnectionGM> connections = DiagramEditor.gatherConnections(nodeGMs);	
		return getSourceObjectsExtent(targetGM, nodeGMs, connections, diagramEditor,false);
	}
	
	/**
	 * Node corners use each node's own location plus its label-inclusive size, while bendpoints
	 * and label positions only widen the box as single points. Connections are examined only when
	 * there is at least one node. Each connection with both ends present also has its source and
	 * target reference bounds set from its end figures' current bounds, which is a side effect on
	 * the model.
	 */
	public static Rectangle getSourceObjectsExtent(
			ContainerGM targetGM,
			List<NodeGM> topLevelNodeGMs,
			List<ConnectionGM> connectionGMs,
			DiagramEditor diagramEditor,
			boolean ignoreConnectionLabels){
		Point topLeftPt;
		Point bottomRightPt;

		if (topLevelNodeGMs.size()>0) {
			topLeftPt = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
			bottomRightPt = new Point(-Integer.MAX_VALUE, -Integer.MAX_VALUE);

			for (NodeGM model : topLevelNodeGMs) {
				Dimension nodeSize = model.getSizeIncludingLabels();

				if (model.getLocation().x < topLeftPt.x)
					topLeftPt.x = model.getLocation().x;

				if (model.getLocation().y < topLeftPt.y)
					topLeftPt.y = model.getLocation().y;

				Point objBottomRightPt = new Point(model.getLocation().x + nodeSize.width, model.getLocation().y + nodeSize.height);
				if (objBottomRightPt.x > bottomRightPt.x)
					bottomRightPt.x = objBottomRightPt.x;

				if (objBottomRightPt.y > bottomRightPt.y)
					bottomRightPt.y = objBottomRightPt.y;
			}

			for (ConnectionGM connGM : connectionGMs) {
				
				List<Bendpoint> bendPoints = connGM.getBendpoints();
				for (Bendpoint bendPoint : bendPoints) {
					// translateFromParent changes the point it is given, so a copy is passed
					// rather than the bendpoint's own point.
					Point bendLocation = getRelativeLocationFromTargetContainer(bendPoint.getLocation().getCopy(), targetGM);
					if (bendLocation.x < topLeftPt.x)
						topLeftPt.x = bendLocation.x;
					if (bendLocation.y < topLeftPt.y)
						topLeftPt.y = bendLocation.y;

					if (bendLocation.x > bottomRightPt.x)
						bottomRightPt.x = bendLocation.x;
					if (bendLocation.y > bottomRightPt.y)
						bottomRightPt.y = bendLocation.y;
				}
				List<LabelGM> labels = connGM.getLabels();
				ConnectableConnectionPart connectionPart =(ConnectableConnectionPart)diagramEditor.getEditPart(connGM);

				IBasePart source = (IBasePart)connectionPart.getSource();
				IBasePart target = (IBasePart)connectionPart.getTarget();
				// A connection with a missing end has already had its bendpoints counted, but its
				// reference bounds and labels are skipped.
				if (source == null || target == null)
					continue;

				connGM.setSourceReferenceBounds(source.getFigure().getBounds());
				connGM.setTargetReferenceBounds(target.getFigure().getBounds());

				for (LabelGM label : labels){
					AbstractGraphicalEditPart labelPart = getEditPart(label, diagramEditor);

					// A label counts only if it has a graphical edit part, its figure is visible,
					// and both of its model visibility flags are true.
					if (labelPart != null && 
							labelPart.getFigure().isVisible() &&
							label.isVisible() &&
							label.isLabelVisible()) {
						// The label's position is its reference location shifted by its delta, and
						// only this point, not the label's size, enters the box.
						Point location = getRelativeLocationFromTargetContainer(
																	label.getReferenceGMsLocation().getCopy().translate(label.getDeltaLocation()),
																	targetGM);

						if (location.x < topLeftPt.x)
							topLeftPt.x = location.x;
						if (location.y < topLeftPt.y)
							topLeftPt.y = location.y;

						if (location.x > bottomRightPt.x)
							bottomRightPt.x = location.x;
						if (location.y > bottomRightPt.y)
							bottomRightPt.y = location.y;
					}				
				}
			}
		} else {
			topLeftPt = new Point(0,0);
			bottomRightPt = new Point(0,0);    	
		}

		return new Rectangle(topLeftPt, bottomRightPt);
	}		
	
	/**
	 * Returns null when the editor has no part for the model or the part is not graphical.
	 */
	private static AbstractGraphicalEditPart getEditPart(BaseGM gm, DiagramEditor editor) {
		AbstractGraphicalEditPart editPart = null;
		EditPart part = editor.getEditPart(gm);
		if (part instanceof AbstractGraphicalEditPart) {
			editPart = (AbstractGraphicalEditPart) part;
		}
		return editPart;
		
	}
	
	/**
	 * Translates the given point in place, from the outermost container figure down to targetGM,
	 * and returns that same object. Containers without a graphical edit part are skipped, and a
	 * null target returns the point unchanged.
	 */
	public static Point getRelativeLocationFromTargetContainer( Point absolutePt, ContainerGM targetGM ) {
		if (targetGM != null) {
			DiagramEditor editor = targetGM.getDiagramGM().getDiagramEditor();
			List<ContainerGM> containerGMs = new ArrayList<ContainerGM>();
			BoundsCalculator.getAllParentContainerGMs(targetGM, containerGMs);
			AbstractGraphicalEditPart part;
			for (ContainerGM gm : containerGMs) {
				part = getEditPart(gm, editor);
				if (part != null) {
					part.getFigure().translateFromParent(absolutePt);
				}
			}
		} else
			return absolutePt;
		
		return absolutePt;
		
	}
	
	/**
	 * The recursion adds the parents before the child, so the list runs from the outermost
	 * container to targetGM.
	 */
	private static void getAllParentContainerGMs(ContainerGM targetGM, List<ContainerGM> list) {
		if (targetGM.getParent() instanceof ContainerGM) {
			getAllParentContainerGMs((ContainerGM) targetGM.getParent(), list);
		}
		list.add(targetGM);
	}	
	
	private static Point getAbsoluteLocationFromGM(NodeGM nodeGM) {
    	return BoundsCalculator.getAbsoluteGMLocation(nodeGM, nodeGM.getBoundsIncludingLabels().getLocation().getCopy());
		
	}

	/**
	 * Adds the overall-bounds location of each ancestor container, stopping at the first parent
	 * that is not a ContainerGM. For example, (5,5) inside a container at (100,50) that sits
	 * inside one at (10,10) becomes (115,65).
	 */
	private static Point getAbsoluteGMLocation(NodeGM nodeGM, Point location) {
		Point absolutePt = null;
		if (nodeGM.getParent() instanceof ContainerGM) {
			ContainerGM parentGM = (ContainerGM) nodeGM.getParent();
			Rectangle parentBounds = parentGM.getOverallBounds();
			Point newPt = new Point(location.x + parentBounds.getLocation().x, location.y + parentBounds.getLocation().y);
			absolutePt = BoundsCalculator.getAbsoluteGMLocation(parentGM, newPt);
		} else 
			absolutePt = location;
		return absolutePt;
	}	
	
}
