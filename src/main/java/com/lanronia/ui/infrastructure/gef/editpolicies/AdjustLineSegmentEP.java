package com.lanronia.ui.infrastructure.gef.editpolicies;

import com.lanronia.ui.infrastructure.gef.commands.AlignLineSegmentCommand;
import com.lanronia.ui.infrastructure.gef.commands.ConnectionAdjustLineSegmentCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionAnchor;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramRootPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IAnchorablePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IBasePart;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;
import com.lanronia.ui.infrastructure.gef.figures.Diamond;
import com.lanronia.ui.infrastructure.gef.figures.IShadowFigure;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.tools.ETConnectionEndpointTracker;
import com.lanronia.ui.infrastructure.support.diagram.ETRectilinearRouter;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Translatable;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.requests.AlignmentRequest;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gmf.runtime.draw2d.ui.figures.BaseSlidableAnchor;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/**
 * EditPolicy that adjusts (users can drag) a line segment on a connection line according to a view. This EditPolicy
 * should be added to a connection that need to be adjusted.
 */

public class AdjustLineSegmentEP extends AbstractEditPolicy
{
	/** Role name: key for EditPolicy in EditParts */
	public static final String ADJUST_LINE_SEGMENT_ROLE = "AdjustLineSegmentPolicy";

	private LineSegment referenceLineSegment = null;// segment was selected.
	private List originalConstraint = null;
	/**
	 * A separate flag is used because the saved constraint itself may be null. The flag is reset
	 * only in eraseConnectionFeedback.
	 */
	private boolean savedOriginalConstraint = false;

	/**
	 * This is the half-width of the hit band, so a segment can be picked within a 6 px band.
	 */
	private static final int boundingSegmentOffset = 3;// If it is near DISTANCE pixels each side of
	// a line segment
	/**
	 * This type is used to specify the direction of the segment inside the line
	 */
	private enum SEGMENTTYPE
	{
		Horizontal, Vertical
	}



	/**
	 * This class is used to get the position of a point
	 */
	private class SegmentPoint
	{
		private Point point;
		private int index;

		/**
		 * The point is copied so that later changes to the line's PointList cannot alter the saved
		 * original position.
		 */
		public SegmentPoint(int index, Point point)
		{
			this.index = index;
			this.point = point.getCopy();
		}

		public Point getPoint()
		{
			return point;
		}

		public int getIndex()
		{
			return index;
		}

		/**
		 * The index is mutable because inserting or removing points before the segment shifts it.
		 */
		public void setIndex(int index)
		{
			this.index = index;
		}
	}

	/**
	 * This class is used to represent a segment inside the line
	 */
	private class LineSegment
	{
		/**
		 * At creation, end index equals start index plus 1. Later edits shift both indices
		 * together.
		 */
		private SegmentPoint start;
		private SegmentPoint end;
		private SEGMENTTYPE type;

		public LineSegment(SegmentPoint start, SegmentPoint end, SEGMENTTYPE type)
		{
			this.start = start;
			this.end = end;
			this.type = type;
		}

		public SegmentPoint getStart()
		{
			return start;
		}

		public SegmentPoint getEnd()
		{
			return end;
		}

		public SEGMENTTYPE getType()
		{
			return type;
		}
	}

	private ConnectableConnection getConnection()
	{
		// Get the connection line Figure
		ConnectableConnectionPart part = (ConnectableConnectionPart) getHost();
		return (ConnectableConnection) part.getFigure();
	}

	// Keeps the current constraint before feedback is drawn so that the constraint can be
	// restored for the erase feedback.

	private void saveOriginalConstraint()
	{
		// Only the constraint from before the first feedback of a drag is kept. Later feedback
		// calls have already replaced it.
		if (!savedOriginalConstraint)
		{
			originalConstraint = (List) getConnection().getRoutingConstraint();
			savedOriginalConstraint = true;
		}
	}

	private void restoreOriginalConstraint()
	{
		getConnection().setRoutingConstraint(originalConstraint);
	}

	private void eraseConnectionFeedback()
	{
		restoreOriginalConstraint();
		originalConstraint = null;
		savedOriginalConstraint = false;
	}

	private List<Bendpoint> getBendpointLineList()
	{
		List<Bendpoint> bendPointList = new ArrayList<Bendpoint>();
		ConnectableConnection connection = getConnection();
		PointList points = connection.getPoints();
		for (int i = 0; i < points.size(); i++)
		{
			// New bendpoint objects are created, so callers can change the list without touching
			// the figure's points.
			AbsoluteBendpoint abp = new AbsoluteBendpoint(points.getPoint(i).x, points.getPoint(i).y);
			bendPointList.add(abp);
		}
		return bendPointList;
	}

	/**
	 * Validates the layer containing the given node so that node positions and sizes are up to date.
	 * 
	 * @param selectedNodePart
	 *        the selected node part, may be null
	 */
	public static void updateNodePositionsAndSizes(EditPart selectedNodePart)
	{
		if (selectedNodePart != null)
		{
			IFigure selectedFigure = ((IBasePart) selectedNodePart).getFigure();
			IFigure layerFigure = ETRectilinearRouter.getLayerFigure(selectedFigure);
			if (layerFigure != null)
			{
				// validate lays out the layer now, so node bounds are current for routing.
				// invalidate marks it again so the normal layout pass still runs afterwards.
				layerFigure.validate();
				layerFigure.invalidate();
			}
		}
	}

	private boolean isDisableRouting(EditPart movePart, ConnectableConnectionPart connectionPart)
	{
		if (movePart instanceof NodePart)
		{
			// Routing is disabled when the moved node's model, or the model of the node at the
			// other end, is not visible.
			BaseGM baseGM = (BaseGM) movePart.getModel();
			if (baseGM != null && !baseGM.isVisible()) { return true; }
		}
		if (connectionPart.getSource() != null && connectionPart.getTarget() != null)
		{
			EditPart otherNode = null;
			if (connectionPart.getSource() == movePart)
			{
				otherNode = connectionPart.getTarget();
			}
			else
			{
				otherNode = connectionPart.getSource();
			}
			if (otherNode instanceof NodePart)
			{
				BaseGM baseGM = (BaseGM) otherNode.getModel();
				if (baseGM != null && !baseGM.isVisible()) { return true; }
			}
		}
		return false;
	}

	private int getRoutingFlags(EditPart sourcePart, EditPart targetPart)
	{
		int nRouteFlags = 0;

		ConnectableConnectionPart part = (ConnectableConnectionPart) getHost();
		IBasePart thisSource = (IBasePart) part.getSource();
		IBasePart thisTarget = (IBasePart) part.getTarget();

		// The source only counts as moved when its model is the host's source model. Any mix of
		// parts that matches no branch leaves the flags at 0.
		if (sourcePart != null && sourcePart.getModel() == thisSource.getModel() && targetPart == null)
		{
			if (isDisableRouting(sourcePart, part))
			{
				nRouteFlags = ETRectilinearRouter.ROUTER_FLAG_DISABLEROUTING;
			}
			else
			{
				nRouteFlags = ETRectilinearRouter.ROUTER_FLAG_PRESERVESOURCEANCHOR;
			}
		}
		else if (sourcePart == null && targetPart != null && targetPart.getModel() == thisTarget.getModel())
		{
			if (isDisableRouting(targetPart, part))
			{
				nRouteFlags = ETRectilinearRouter.ROUTER_FLAG_DISABLEROUTING;
			}
			else
			{
				nRouteFlags = ETRectilinearRouter.ROUTER_FLAG_PRESERVETARGETANCHOR;
			}
		}
		else if (sourcePart != null && targetPart != null && sourcePart.getModel() == thisSource.getModel() &&
				targetPart.getModel() == thisTarget.getModel())
		{
			nRouteFlags = ETRectilinearRouter.ROUTER_FLAG_TRANSLATELINE;
		}
		else if (sourcePart == null && targetPart == null)
		{
			nRouteFlags = ETRectilinearRouter.ROUTER_FLAG_PRESERVESOURCEANCHOR;
		}

		// Gateway parts are recognized by class name and get an extra routing flag
		String gatewayType = "BPGatewayPart";
		// The source check runs for a source-only move and for the both-null case, the target
		// check for a target-only move. ROUTER_FLAG_TRANSLATELINE and ROUTER_FLAG_DISABLEROUTING
		// share neither bit, so those results never get a gateway flag.
		if ((nRouteFlags & ETRectilinearRouter.ROUTER_FLAG_PRESERVESOURCEANCHOR) != 0) {
			if (thisTarget!=null) {
				// The match is on the exact simple class name, so a subclass with any other name
				// does not get the extra flag.
				String className = thisTarget.getClass().getSimpleName();
				if (className.equals(gatewayType)) {
					nRouteFlags |= ETRectilinearRouter.ROUTER_FLAG_STRAIGHTPRESERVETARGET;
				}
			}
		}
		else if ((nRouteFlags & ETRectilinearRouter.ROUTER_FLAG_PRESERVETARGETANCHOR) != 0 ) {
			if (thisSource!=null) {
				String className = thisSource.getClass().getSimpleName();
				if (className.equals(gatewayType)) {
					nRouteFlags |= ETRectilinearRouter.ROUTER_FLAG_STRAIGHTPRESERVESOURCE;
				}
			}
		}
		
		return nRouteFlags;
	}

	public ConnectionAdjustLineSegmentCommand getAdjustLineSegmentCommand(boolean routeLine)
	{
		ConnectableConnectionPart part = (ConnectableConnectionPart) getHost();
		ConnectionGM connectionGM = part.getConnectionGM();
		if (connectionGM.getRouterType() != RouterType.RECTILINEAR && connectionGM.getRouterType() != RouterType.CURVED)
		{
			return null;
		}
		ConnectableConnection connection = getConnection();
		IAnchorablePart thisSource = (IAnchorablePart) part.getSource();
		IAnchorablePart thisTarget = (IAnchorablePart) part.getTarget();

		if (routeLine)
		{
			// The connection's router is assumed to be an ETRectilinearRouter, for CURVED lines as
			// well.
			ETRectilinearRouter router = (ETRectilinearRouter) connection.getConnectionRouter();
			router.route(connection);
		}

		List<Bendpoint> pointList = getBendpointLineList();
		// Anchors are recomputed from the routed points before their terminals are read, so the
		// command records the routed end positions.
		updateAnchors(pointList, getConnection(), part);

		// Get the source and target anchors
		ConnectionAnchor sourceAnchor = getConnection().getSourceAnchor();
		ConnectionAnchor targetAnchor = getConnection().getTargetAnchor();
		// get the terminal strings
		String sourceTerminal = thisSource.mapConnectionAnchorToTerminal(sourceAnchor);
		String targetTerminal = thisTarget.mapConnectionAnchorToTerminal(targetAnchor);

		ConnectionAdjustLineSegmentCommand command = new ConnectionAdjustLineSegmentCommand(getHost());
		command.setPointList(getBendpointLineList());
		command.setAnchorPts(sourceTerminal, targetTerminal);
		command.setConnectionModel((ConnectionGM) part.getModel());
		return command;
	}

	public Command getAdjustLineSegmentCommand(EditPart sourcePart, EditPart targetPart, EditPart selectedPart)
	{
		ConnectableConnectionPart part = (ConnectableConnectionPart) getHost();
		ConnectionGM connectionGM = part.getConnectionGM();
		if (connectionGM.getRouterType() != RouterType.RECTILINEAR && connectionGM.getRouterType() != RouterType.CURVED)
		{
			return null;
		}
		int nRouteFlags = getRoutingFlags(sourcePart, targetPart);
		ConnectableConnection connection = getConnection();
		// Node bounds are brought up to date before routing so the route uses the final node
		// positions.
		updateNodePositionsAndSizes(selectedPart);
		ETRectilinearRouter router = (ETRectilinearRouter) connection.getConnectionRouter();
		router.routeWithFlags(connection, nRouteFlags);
		// The line was just routed with the flags, so it is not routed again.
		return getAdjustLineSegmentCommand(false);
	}

	private boolean checkRequestValid(Request request)
	{
		if (request instanceof ChangeBoundsRequest == false) { return false; }
		ChangeBoundsRequest changeBoundsRequest = (ChangeBoundsRequest) request;
		if (RequestConstants.REQ_RESIZE.equals(changeBoundsRequest.getType())) { return false; }
		// Do not reroute connections for multiple selection
		List editParts = changeBoundsRequest.getEditParts();
		if (editParts != null)
		{
			for (int i = 0; i < editParts.size(); i++)
			{
				EditPart editPart = (EditPart) editParts.get(i);
				// A request is rejected as soon as any selected part is not a connection, so moves
				// that include nodes produce no segment command here. A null or empty list is
				// accepted.
				if (editPart instanceof ConnectionEditPart == false) { return false; }
			}
			return true;
		}
		else
		{
			return true;
		}

	}

	@Override
	public Command getCommand(Request request)
	{
		ConnectableConnectionPart part = (ConnectableConnectionPart) getHost();
		// AlignmentRequest is a ChangeBoundsRequest, so it must be tested first or it would take
		// the move branch.
		if (request instanceof AlignmentRequest)
		{
			if (!checkRequestValid(request)) { return null; }
			AlignmentRequest alignRequest = (AlignmentRequest) request;
			double sourceX = 0.5;
			double sourceY = 0.5;
			double targetX = 0.5;
			double targetY = 0.5;

			// The values are relative anchor positions from 0 to 1, with 0.5 as the centre. LEFT
			// puts both ends at (0,0.5). Alignments not listed keep both ends at (0.5,0.5).
			switch (alignRequest.getAlignment())
			{
				case PositionConstants.LEFT:
					sourceX = 0;
					targetX = 0;
					break;
				case PositionConstants.RIGHT:
					sourceX = 1;
					targetX = 1;
					break;
				case PositionConstants.TOP:
					sourceY = 0;
					targetY = 0;
					break;
				case PositionConstants.BOTTOM:
					sourceY = 1;
					targetY = 1;
					break;
				default:
					break;
			}
			PrecisionPoint newSourceLocation = new PrecisionPoint(sourceX, sourceY);
			PrecisionPoint newTargetLocation = new PrecisionPoint(targetX, targetY);
			return new AlignLineSegmentCommand(getHost(), newSourceLocation, newTargetLocation);
		}
		else if (request instanceof ChangeBoundsRequest)
		{
			if (!checkRequestValid(request)) { return null; }
			// Get the source and target anchors
			IAnchorablePart source = (IAnchorablePart) part.getSource();
			IAnchorablePart target = (IAnchorablePart) part.getTarget();
			ConnectionAnchor sourceAnchor = getConnection().getSourceAnchor();
			ConnectionAnchor targetAnchor = getConnection().getTargetAnchor();
			// get the terminal strings
			String sourceTerminal = source.mapConnectionAnchorToTerminal(sourceAnchor);
			String targetTerminal = target.mapConnectionAnchorToTerminal(targetAnchor);

			ConnectionAdjustLineSegmentCommand command = new ConnectionAdjustLineSegmentCommand(getHost());
			command.setPointList((List) getConnection().getRoutingConstraint());
			command.setAnchorPts(sourceTerminal, targetTerminal);
			command.setConnectionModel((ConnectionGM) part.getModel());
			return command;
		}
		return null;
	}

	/*
	 * (non-JavaDoc)
	 * 
	 * @see org.eclipse.gef.EditPolicy#understandsRequest(org.eclipse.gef.Request)
	 */
	// Declare the requests that this polcy is going to understand
	public boolean understandsRequest(Request req)
	{
		if (req instanceof ChangeBoundsRequest || req instanceof SelectionRequest)
			return true;
		else
			return false;
	}

	/*
	 * (non-JavaDoc)
	 * 
	 * @see org.eclipse.gef.EditPolicy#getCursor(org.eclipse.gef.Request)
	 */
	// Get the proper cursor according to the specified Request
	public Cursor getCursor(Request request)
	{
		ConnectableConnectionPart part = (ConnectableConnectionPart) getHost();
		EditPartViewer viewer = part.getViewer();
		ETConnectionEndpointTracker tracker = new ETConnectionEndpointTracker(part, viewer);
		// The reconnect cursor at an end point takes priority over segment dragging.
		if (tracker.isInReconnectLocation())
			return ETConnectionEndpointTracker.RECONNECT_CURSOR;
		else if (canAdjustLineSegment())
		{
			int cursorType = getCursorType(part, request);
			if (cursorType != -1)
				return Display.getDefault().getSystemCursor(cursorType);
		}

		return null;
	}

	/*
	 * (non-JavaDoc)
	 * 
	 * @see org.eclipse.gef.EditPolicy#showSourceFeedback(org.eclipse.gef.Request)
	 */
	public void showSourceFeedback(Request request)
	{
		if (request instanceof ChangeBoundsRequest)
		{
			saveOriginalConstraint();
			showMoveLineSegmentFeedback(request);
		}
	}

	/*
	 * (non-JavaDoc)
	 * 
	 * @see org.eclipse.gef.EditPolicy#eraseSourceFeedback(org.eclipse.gef.Request)
	 */
	public void eraseSourceFeedback(Request request)
	{
		// remove the selection and segment if it is in effect.
		if (referenceLineSegment != null || savedOriginalConstraint)
		{
			referenceLineSegment = null;
			eraseConnectionFeedback();
		}
	}

	/*
	 * (non-JavaDoc)
	 * 
	 * @see org.eclipse.gef.EditPolicy#showTargetFeedback(org.eclipse.gef.Request)
	 */
	public void showTargetFeedback(Request request)
	{
		// Get the cursor from the request and bind it to the current viewer
		Cursor cursor = getCursor(request);
		if (cursor != null)
		{
			ConnectableConnectionPart part = (ConnectableConnectionPart) getHost();
			part.getViewer().setCursor(cursor);
		}
	}

	/*
	 * (non-JavaDoc)
	 * 
	 * @see org.eclipse.gef.EditPolicy#eraseTargetFeedback(org.eclipse.gef.Request)
	 */
	public void eraseTargetFeedback(Request request)
	{
		if (canAdjustLineSegment())
		{
			ConnectableConnectionPart part = (ConnectableConnectionPart) getHost();
			part.getViewer().setCursor(null);
		}
		referenceLineSegment = null;
	}

	/*
	 * Inserts an extra point into the constraint list and moves the corresponding end point onto it.
	 */
	private void addExtraPoint(List<Bendpoint> constraintList, int index, Point point, boolean insertAtStart)
	{

		AbsoluteBendpoint p = new AbsoluteBendpoint(new Point(point.x, point.y));
		// Add extra point to the line
		constraintList.add(index, p);

		// Change the segment index
		if (insertAtStart)
		{
			referenceLineSegment.getStart().setIndex(referenceLineSegment.getStart().getIndex() + 1);
			referenceLineSegment.getEnd().setIndex(referenceLineSegment.getEnd().getIndex() + 1);

			// The inserted point and the first point now have the same coordinates, leaving two
			// equal consecutive points. containsExtraPoint looks for exactly that pair, which
			// stops a second extra point from being added on a later feedback call.
			AbsoluteBendpoint start = (AbsoluteBendpoint) constraintList.get(0);
			start.x = p.x;
			start.y = p.y;
		}
		else
		{
			AbsoluteBendpoint last = (AbsoluteBendpoint) constraintList.get(constraintList.size() - 1);
			last.x = p.x;
			last.y = p.y;
		}
	}

	private void removeExtraPoint(List<Bendpoint> constraintList, int index, int anchorIndex, int nextPointIndex, boolean deleteFromStart)
	{
		// Both neighbours are fetched before the removal because removing index shifts every later
		// element down. The held objects stay valid; indices taken afterwards would not.
		AbsoluteBendpoint anchorPoint = (AbsoluteBendpoint) constraintList.get(anchorIndex);
		AbsoluteBendpoint nextPoint = (AbsoluteBendpoint) constraintList.get(nextPointIndex);

		// delete the point
		constraintList.remove(index);

		// align the next point with the anchor point
		if (referenceLineSegment.getType() == SEGMENTTYPE.Horizontal)
		{
			nextPoint.y = anchorPoint.y;
		}
		else
		{
			nextPoint.x = anchorPoint.x;
		}

		// Change the segment index
		if (deleteFromStart)
		{
			referenceLineSegment.getStart().setIndex(referenceLineSegment.getStart().getIndex() - 1);
			referenceLineSegment.getEnd().setIndex(referenceLineSegment.getEnd().getIndex() - 1);
		}
	}

	private boolean containsExtraPoint(List<Bendpoint> constraintList)
	{
		for (int i = 0; i + 1 < constraintList.size(); i++)
		{
			Bendpoint p1 = constraintList.get(i);
			Bendpoint p2 = constraintList.get(i + 1);
			// AbsoluteBendpoint is a Point, so equals compares coordinates, not identity.
			if (p1.equals(p2))
			{
				return true;
			}
		}
		return false;
	}

	private boolean createExtraSegment(List<Bendpoint> constraintList)
	{
		// Constraint list already contains an extra point, so stop.
		if (containsExtraPoint(constraintList))
			return false;

		int startIndex = 0;
		int lastIndex = constraintList.size() - 1;

		int pointIndex = -1;
		Point extraPoint = null;
		boolean insertAtStart = false;

		ConnectableConnection line = getConnection();

		Point first = constraintList.get(startIndex).getLocation();
		Point last = constraintList.get(lastIndex).getLocation();
		IFigure srcnode = line.getSourceAnchor().getOwner();
		Rectangle srcrect = srcnode.getBounds().getCopy();
		if( srcnode instanceof IShadowFigure ){
			srcrect = ((IShadowFigure) srcnode).getShadowlessBounds().getCopy();
		}
		translateToAbsolute(srcnode, srcrect);
		IFigure trgnode = line.getTargetAnchor().getOwner();
		Rectangle trgrect = trgnode.getBounds().getCopy();
		if( trgnode instanceof IShadowFigure ){
			trgrect = ((IShadowFigure) trgnode).getShadowlessBounds().getCopy();
		}
		translateToAbsolute(trgnode, trgrect);
		if (referenceLineSegment.getType() == SEGMENTTYPE.Horizontal)
		{
			if (referenceLineSegment.getStart().getIndex() == startIndex &&
					(first.y <= srcrect.getTop().y || first.y >= srcrect.getBottom().y))
			{
				pointIndex = startIndex + 1;
				extraPoint = first.getCopy();
				// Rectangle.getTop() is the centre of the top edge, so the extra point sits on the
				// source's centre column. For bounds (100,50,40,20) and a first point at y=45,
				// which is at or above the top edge y=50, the extra point is (120,45).
				extraPoint.x = srcrect.getTop().x;
				insertAtStart = true;
			}
			else if (referenceLineSegment.getStart().getIndex() == lastIndex - 1 &&
					(last.y <= trgrect.getTop().y || last.y >= trgrect.getBottom().y))
			{
				pointIndex = lastIndex;
				extraPoint = last.getCopy();
				// The insert at lastIndex pushes the old last point to lastIndex+1. The segment's
				// end index then refers to the inserted point, so no index shift is needed on this
				// side.
				extraPoint.x = trgrect.getTop().x;
			}
		}
		else
		{
			if (referenceLineSegment.getStart().getIndex() == startIndex &&
					(first.x <= srcrect.getLeft().x || first.x >= srcrect.getRight().x))
			{
				pointIndex = startIndex + 1;
				extraPoint = first.getCopy();
				// getLeft() is the middle of the left edge, so the extra point sits on the
				// source's centre row.
				extraPoint.y = srcrect.getLeft().y;
				insertAtStart = true;
			}
			else if (referenceLineSegment.getStart().getIndex() == lastIndex - 1 &&
					(last.x <= trgrect.getLeft().x || last.x >= trgrect.getRight().x))
			{
				pointIndex = lastIndex;
				extraPoint = last.getCopy();
				extraPoint.y = trgrect.getLeft().y;
			}
		}
		if (extraPoint != null && pointIndex >= 0)
		{
			addExtraPoint(constraintList, pointIndex, extraPoint, insertAtStart);
			return true;
		}

		return false;
	}

	private boolean deleteExtraSegment(List<Bendpoint> constraintList)
	{
		// At least two points are needed for the lookup below. The start case also needs a third
		// point, which the size check further down covers.
		int startIndex = 1;
		int lastIndex = constraintList.size() - 2;

		int pointIndex = -1;
		int anchorIndex = -1;
		int nextPointIndex = -1;
		boolean deleteFromStart = false;

		ConnectableConnection line = getConnection();

		Point first = constraintList.get(startIndex).getLocation();
		Point last = constraintList.get(lastIndex).getLocation();
		IFigure srcnode = line.getSourceAnchor().getOwner();
		Rectangle srcrect = srcnode.getBounds().getCopy();
		translateToAbsolute(srcnode, srcrect);
		IFigure trgnode = line.getTargetAnchor().getOwner();
		Rectangle trgrect = trgnode.getBounds().getCopy();
		translateToAbsolute(trgnode, trgrect);
		if (referenceLineSegment.getType() == SEGMENTTYPE.Horizontal)
		{
			if (referenceLineSegment.getStart().getIndex() == startIndex && first.y > srcrect.getTop().y &&
					first.y < srcrect.getBottom().y)
			{
				// This is the reverse of createExtraSegment. A second point lying strictly inside
				// the source's span is removed, and the following point is snapped into line with
				// the first.
				pointIndex = startIndex;
				anchorIndex = startIndex - 1;
				nextPointIndex = startIndex + 1;
				deleteFromStart = true;
			}
			else if (referenceLineSegment.getStart().getIndex() == lastIndex - 1 && last.y > trgrect.getTop().y &&
					last.y < trgrect.getBottom().y)
			{
				pointIndex = lastIndex;
				anchorIndex = lastIndex + 1;
				nextPointIndex = lastIndex - 1;
			}
		}
		else
		{
			if (referenceLineSegment.getStart().getIndex() == startIndex && first.x > srcrect.getLeft().x &&
					first.x < srcrect.getRight().x)
			{
				pointIndex = startIndex;
				anchorIndex = startIndex - 1;
				nextPointIndex = startIndex + 1;
				deleteFromStart = true;

			}
			else if (referenceLineSegment.getStart().getIndex() == lastIndex - 1 && last.x > trgrect.getLeft().x &&
					last.x < trgrect.getRight().x)
			{
				pointIndex = lastIndex;
				anchorIndex = lastIndex + 1;
				nextPointIndex = lastIndex - 1;

			}
		}

		// For the end case, anchorIndex is lastIndex+1, which is the last point.
		if (pointIndex >= 0 && nextPointIndex < constraintList.size())
		{
			removeExtraPoint(constraintList, pointIndex, anchorIndex, nextPointIndex, deleteFromStart);
			return true;
		}

		return false;
	}


	private void joinSegments(List<Bendpoint> constraintList)
	{
		int threshold = 3;
		boolean removeStart = false;
		boolean removeEnd = false;

		int startIndex = referenceLineSegment.getStart().getIndex();
		int endIndex = referenceLineSegment.getEnd().getIndex();

		if (startIndex > 0 && endIndex < constraintList.size() - 1)
		{
			Bendpoint startPoint = constraintList.get(startIndex);
			Bendpoint endPoint = constraintList.get(endIndex);
			Bendpoint prevPoint = constraintList.get(startIndex - 1);
			Bendpoint afterPoint = constraintList.get(endIndex + 1);

			// Caculate the distance
			int startlength, endlength;
			if (referenceLineSegment.getType() == SEGMENTTYPE.Vertical)
			{
				// caculate the distance between horizontal segments
				startlength = Math.abs(startPoint.getLocation().x - prevPoint.getLocation().x);
				endlength = Math.abs(endPoint.getLocation().x - afterPoint.getLocation().x);
			}
			else
			{
				// caculate the distance between vertical segments
				startlength = Math.abs(startPoint.getLocation().y - prevPoint.getLocation().y);
				endlength = Math.abs(endPoint.getLocation().y - afterPoint.getLocation().y);
			}

			// Check to see if we should remove anything from the points list
			if (startlength < threshold && startIndex - 1 != 0)
			{
				removeStart = true;
			}
			if (endlength < threshold && endIndex + 1 != constraintList.size() - 1)
			{
				removeEnd = true;
			}

			// remove the start and start - 1 points
			if (removeStart)
			{
				// Removing startIndex-1 twice drops the previous point and then the segment's own
				// start, which has moved into that slot. Both segment indices therefore drop by 2.
				// For points P0..P5 with segment 2-3, the result is P0,P3,P4,P5 with segment 0-1.
				constraintList.remove(startIndex - 1);
				constraintList.remove(startIndex - 1);
				referenceLineSegment.getStart().setIndex(referenceLineSegment.getStart().getIndex() - 2);
				referenceLineSegment.getEnd().setIndex(referenceLineSegment.getEnd().getIndex() - 2);
			}

			// remove the end and end + 1 points
			if (removeEnd)
			{
				// Removing the segment's current end index twice drops the segment's end and the point after it. The
				// index is unchanged, so pEnd below is the point that followed them.
				constraintList.remove(referenceLineSegment.getEnd().getIndex());
				constraintList.remove(referenceLineSegment.getEnd().getIndex());
			}

			//If we made any changes, verify the start and end indices and go on
			startIndex = referenceLineSegment.getStart().getIndex();
			endIndex = referenceLineSegment.getEnd().getIndex();
			Bendpoint pStart = constraintList.get(startIndex);
			Bendpoint pEnd = constraintList.get(endIndex);

			// When only one side was joined, the other end is moved across so the dragged segment
			// stays axis-aligned. When both sides were joined, no point is realigned.
			if (removeStart && !removeEnd)
			{
				AbsoluteBendpoint p = new AbsoluteBendpoint(pEnd.getLocation().x, pEnd.getLocation().y);

				if (referenceLineSegment.getType() == SEGMENTTYPE.Horizontal)
				{
					p.y = pStart.getLocation().y;
				}
				else
				{
					p.x = pStart.getLocation().x;
				}
				constraintList.set(endIndex, p);
			}
			else if (!removeStart && removeEnd)
			{
				AbsoluteBendpoint p = new AbsoluteBendpoint(pStart.getLocation().x, pStart.getLocation().y);

				if (referenceLineSegment.getType() == SEGMENTTYPE.Horizontal)
				{
					p.y = pEnd.getLocation().y;
				}
				else
				{
					p.x = pEnd.getLocation().x;
				}
				constraintList.set(startIndex, p);
			}
		}
	}

	private void updateExtraSegments(List<Bendpoint> constraintList)
	{
		// Create Extra Segments
		createExtraSegment(constraintList);

		// Delete Extra Segments
		deleteExtraSegment(constraintList);

		// Join segments that have become too short
		joinSegments(constraintList);
	}

	private double getZoomLevel()
	{
		// The zoom stays 1 when the root is not a DiagramRootPart.
		double zoom = 1;

		ConnectableConnectionPart part = (ConnectableConnectionPart) getHost();
		RootEditPart rootPart = part.getRoot();

		if (rootPart instanceof DiagramRootPart)
		{
			DiagramRootPart diagramPart = (DiagramRootPart) rootPart;
			zoom = diagramPart.getZoomManager().getZoom();
		}

		return zoom;
	}

	private void copyPoints(PointList newpoints, List<Bendpoint> constraintList, Point moveDelta)
	{

		double moveX = moveDelta.x;
		double moveY = moveDelta.y;
		double zoom = getZoomLevel();

		if (zoom != 0) // avoid divide by zero
		{
			// The request delta is in screen pixels and is converted to diagram units. A 30 px
			// drag at zoom 1.5 moves the segment 20. The int cast truncates, so 5 px at zoom 2
			// moves it 2.
			moveX = moveX / zoom; // adjust the move delta by the zoom level
			moveY = moveY / zoom;
		}

		for (int i = 0; i < newpoints.size(); i++)
		{
			AbsoluteBendpoint abp = new AbsoluteBendpoint(newpoints.getPoint(i));

			// Only the two points of the dragged segment move. They are offset from the positions
			// saved when the segment was picked, not from the current line, so the drag delta is a
			// total from drag start and does not accumulate across feedback calls.
			if (referenceLineSegment.getStart().getIndex() == i || referenceLineSegment.getEnd().getIndex() == i)
			{
				Point originalPoint;

				if (referenceLineSegment.getStart().getIndex() == i)
				{
					originalPoint = referenceLineSegment.getStart().getPoint();
				}
				else
				{
					originalPoint = referenceLineSegment.getEnd().getPoint();
				}

				if (referenceLineSegment.getType() == SEGMENTTYPE.Horizontal)
				{
					// A horizontal segment moves only vertically, and a vertical segment only
					// horizontally.
					abp.y = originalPoint.y + (int) moveY;
				}
				else
				{
					abp.x = originalPoint.x + (int) moveX;
				}
			}

			constraintList.add(abp);
		}
	}

	/**
	 * This non-static embedded class allows the ability to enable or disable diamond tip bias by temporarily changing the given
	 * connection's source and/or target diamond's state.
	 */
	private class DiamondTipBiasChanger
	{
		private boolean enableBias = false;
		private ConnectableConnection connection = null;

		/**
		 * Sets diamond(s) enableBias
		 * 
		 * @param connection
		 *        The connection with diamond src/sink
		 * @param enableBias
		 *        The enableBias state to set
		 */
		private DiamondTipBiasChanger(ConnectableConnection connection, boolean enableBias)
		{
			this.enableBias = enableBias;
			this.connection = connection;
			if (connection.getSourceAnchor() != null && connection.getTargetAnchor() != null)
			{
				IFigure sourceFigure = connection.getSourceAnchor().getOwner();
				IFigure targetFigure = connection.getTargetAnchor().getOwner();

				if (sourceFigure instanceof Diamond)
					((Diamond) sourceFigure).setUseTipBiasCalculation(enableBias);

				if (targetFigure instanceof Diamond)
					((Diamond) targetFigure).setUseTipBiasCalculation(enableBias);
			}
		}

		/**
		 * Restores the connection's diamond state
		 */
		private void restore()
		{
			if (connection.getSourceAnchor() != null && connection.getTargetAnchor() != null)
			{
				IFigure sourceFigure = connection.getSourceAnchor().getOwner();
				IFigure targetFigure = connection.getTargetAnchor().getOwner();

				// This sets the diamonds to the negation of the value given to the constructor.
				if (sourceFigure instanceof Diamond)
					((Diamond) sourceFigure).setUseTipBiasCalculation(!enableBias);

				if (targetFigure instanceof Diamond)
					((Diamond) targetFigure).setUseTipBiasCalculation(!enableBias);
			}
		}
	}

	private void showMoveLineSegmentFeedback(Request request)
	{
		// Get the connection line Figure
		ConnectableConnection line = getConnection();
		// Copy points, add new point and translate copied points.
		ArrayList<Bendpoint> constraintList = new ArrayList<Bendpoint>();
		// A fresh list is built on every call, so earlier feedback is never edited in place.
		PointList newpoints = line.getPoints().getCopy();
		ChangeBoundsRequest moveRequest = (ChangeBoundsRequest) request;
		Point moveDelta = moveRequest.getMoveDelta();

		// While a route is pending, this feedback round is skipped so the pending constraint is
		// not overwritten.
		if (line.doesNeedToRoute())
			return;

		// Set the reference line segment if it's null
		updateReferenceLineSegment(getLocation(request));
		if (referenceLineSegment != null)
		{
			//Add the points from the connection to the constraintlist and
			// translate them by the move delta.
			copyPoints(newpoints, constraintList, moveDelta);

			//Add new segments if necessary

			updateExtraSegments(constraintList);

			// Disable diamond tip bias while the anchors are updated
			DiamondTipBiasChanger biasChanger = new DiamondTipBiasChanger(line, false);
			// The finally block ensures the diamonds are reset even if the anchor update throws.
			try
			{
				//Update the anchors for the new constraint list
				updateAnchors(constraintList, line, (ConnectableConnectionPart) getHost());
			}
			finally
			{
				//Restore anchor tip bias states
				biasChanger.restore();
			}
			//Set the new constraint of the connection
			line.setRoutingConstraint(constraintList);
			// The new constraint takes effect only after the next routing pass.
			line.setNeedToRoute(true);

		} // if (referenceLineSegment != null)

	}

	// Translate the coordinate of argument "Translatable" to Absolute coordinate

	private static void translateToAbsolute(IFigure figure, Translatable t)
	{
		IFigure parent = figure.getParent();
		if (parent instanceof Layer)
			return;

		// The figure's own translation is not applied; only the translations of its ancestors
		// below the first Layer are. A figure directly inside a Layer is left unchanged. Some
		// ancestor is assumed to be a Layer.
		while (!(parent instanceof Layer))
		{
			parent.translateToParent(t);
			parent = parent.getParent();
		}
	}

	/**
	 * Updates the connection's anchors to the specified list of points, using the source and target edit parts
	 * calculated by the ConnectableConnectionPart.
	 * 
	 * @param constraintList
	 *        a list of the position value points.
	 * @param connection
	 *        the connection whose anchors are updated.
	 */
	public static void updateAnchors(List<Bendpoint> constraintList, Connection connection, ConnectableConnectionPart part)
	{
		updateAnchors(constraintList, connection, (IAnchorablePart) part.calculateSourceEditPart(), (IAnchorablePart) part.calculateTargetEditPart());
	}

	/**
	 * Updates the connection's anchors to the specified list of points.
	 * 
	 * @param constraintList
	 *        a list of the position value points.
	 * @param connection
	 *        the connection whose anchors are updated.
	 */
	public static void updateAnchors(List<Bendpoint> constraintList, Connection connection, IAnchorablePart source, IAnchorablePart target)
	{
		// An empty list leaves both anchors unchanged.
		if (constraintList.isEmpty())
			return;
		ConnectionAnchor anchor;

		// Get the bendpoint at the start and move the anchor to its location.
		Bendpoint pt = constraintList.get(0);
		// The existing anchor's owner supplies the bounds, so both anchors must already be set.
		// The first point drives the source anchor and the last point drives the target anchor.
		IFigure figure = connection.getSourceAnchor().getOwner();
		anchor = createAnchor(source, figure, pt);
		connection.setSourceAnchor(anchor);

		// Get the bendpoint at the end and move the anchor to its location.
		pt = constraintList.get(constraintList.size() - 1);
		figure = connection.getTargetAnchor().getOwner();
		anchor = createAnchor(target, figure, pt);
		connection.setTargetAnchor(anchor);
	}

	private static ConnectionAnchor createAnchor(IAnchorablePart node, IFigure figure, Bendpoint bendpoint)
	{
		Point p = bendpoint.getLocation().getCopy();
		String terminal = createAnchorTerminal(p, figure);

		//First, get the connection anchor
		ConnectionAnchor anchor = ((IAnchorableFigure) node.getAnchorFigure()).getConnectionAnchor(terminal);

		if (anchor instanceof ConnectableConnectionAnchor)
			((ConnectableConnectionAnchor) anchor).setConnectionGM((ConnectionGM) node.getModel());
		return anchor;
	}

	// Computes the terminal string of the given absolute point relative to the figure's bounds
	private static String createAnchorTerminal(Point p, IFigure referenceFigure)
	{
		Point temp = p.getCopy();
		Rectangle tempBounds = referenceFigure.getBounds().getCopy();
		if (referenceFigure instanceof Diamond)
			tempBounds = ((Diamond) referenceFigure).getShadowlessBounds().getCopy();
		translateToAbsolute(referenceFigure, tempBounds);
		// The point is expressed as fractions of the absolute bounds. Point (120,60) in bounds
		// (100,50,40,20) gives (0.5,0.5).
		PrecisionPoint pt = BaseSlidableAnchor.getAnchorRelativeLocation(temp, tempBounds);
		return composeTerminalString(pt);
	}

	/**
	 * Generates a String representing a point within the bounds of a figure. The point is relative to the figure and
	 * represents the point which a slidable anchor would attach to.
	 * 
	 * @param p
	 *        A precise point
	 */
	private static String composeTerminalString(PrecisionPoint p)
	{
		// Encoded string is just the X and Y seperated by commas and enclosed in (). No
		// spaces are allowed
		final char TERMINAL_START_CHAR = '(';
		final char TERMINAL_DELIMITER_CHAR = ',';
		final char TERMINAL_END_CHAR = ')';

		// 24 is only the initial capacity; longer strings still grow.
		StringBuffer s = new StringBuffer(24);
		s.append(TERMINAL_START_CHAR);
		// The float cast shortens the digits, so 1/3 is written as 0.33333334. (0.5,1.0) is
		// written as "(0.5,1.0)".
		s.append((float) p.preciseX);
		s.append(TERMINAL_DELIMITER_CHAR);
		s.append((float) p.preciseY);
		s.append(TERMINAL_END_CHAR);
		return s.toString();
	}

	/**
	 * @return true if the connection can be adjusted with the edit policy otherwise false.
	 * @see AdjustLineSegmentEP
	 */
	private boolean canAdjustLineSegment()
	{
		ConnectableConnectionPart part = (ConnectableConnectionPart) getHost();
		ConnectionGM connectionGM = part.getConnectionGM();
		if (connectionGM.getRouterType() != RouterType.RECTILINEAR && connectionGM.getRouterType() != RouterType.CURVED)
		{
			return false;
		}
		return true;
	}

	//Obtains the current cursor location from the given request.
	private Point getLocation(Request request)
	{
		if (request instanceof SelectionRequest)
			return ((SelectionRequest) request).getLocation();
		else if (request instanceof ChangeBoundsRequest)
			return ((ChangeBoundsRequest) request).getLocation();
		else
			return new Point(-1, -1);
	}

	/**
	 * Updates the reference line segment to the segment under the specified position
	 * 
	 * 
	 * @param cursorPoint
	 *        the project position to intersect the segment that must be adjust
	 */
	private void updateReferenceLineSegment(Point cursorPoint)
	{
		// The segment is picked only once, while none is held. It stays fixed for the whole drag
		// until erase feedback clears it.
		if (referenceLineSegment == null)
		{
			// Get the connection line Figure
			ConnectableConnection line = getConnection();

			// Create a boundingSegment Rectangle to check the intersection
			PointList list = line.getPoints();

			// translateToRelative changes cursorPoint in place.
			line.translateToRelative(cursorPoint);

			Rectangle boundingSegment = null;
			Point listpoint1 = null;
			Point listpoint2 = null;
			boolean bIntersectionFound = false;

			// to avoid complains about uninitialized var.
			int pointIndex = -1;

			// Check each segment in the connectlist.
			for (int i = 0; i + 1 < list.size() && !bIntersectionFound; i++)
			{
				pointIndex = i;
				listpoint1 = list.getPoint(i);
				listpoint2 = list.getPoint(i + 1);
				int xpoint, ypoint, width, height;
				// Create segmet rectangle
				if (listpoint1.x == listpoint2.x)
				{
					// The hit box is a band boundingSegmentOffset wide on each side of the
					// segment. Segment (10,20)-(10,80) gives rectangle (7,20,6,60).
					// Rectangle.contains excludes the right and bottom edges, so x=13 misses. A
					// zero-length segment gets a zero-height box and can never be hit.
					xpoint = listpoint1.x - boundingSegmentOffset;
					width = boundingSegmentOffset * 2;

					if (listpoint1.y > listpoint2.y)
					{
						ypoint = listpoint2.y;
						height = listpoint1.y - listpoint2.y;
					}
					else
					{
						ypoint = listpoint1.y;
						height = listpoint2.y - listpoint1.y;
					}
				}
				else
				{
					ypoint = listpoint1.y - boundingSegmentOffset;
					height = boundingSegmentOffset * 2;

					if (listpoint1.x > listpoint2.x)
					{
						xpoint = listpoint2.x;
						width = listpoint1.x - listpoint2.x;
					}
					else
					{
						xpoint = listpoint1.x;
						width = listpoint2.x - listpoint1.x;
					}
				}
				boundingSegment = new Rectangle(xpoint, ypoint, width, height);
				// Check the intersection
				if (boundingSegment.contains(cursorPoint))
				{
					bIntersectionFound = true;
				}
			}// end for

			// Remember the segment found under the cursor
			if (bIntersectionFound && listpoint1 != null && listpoint2 != null)
			{
				SEGMENTTYPE segmentType;
				SegmentPoint start = new SegmentPoint(pointIndex, listpoint1);
				SegmentPoint end = new SegmentPoint(pointIndex + 1, listpoint2);
				// get the reference segment type
				if (listpoint1.x == listpoint2.x)
					segmentType = SEGMENTTYPE.Vertical;
				else
					segmentType = SEGMENTTYPE.Horizontal;
				referenceLineSegment = new LineSegment(start, end, segmentType);
			}
		} // if (referenceLineSegment == null)

	}

	private int getCursorType(ConnectableConnectionPart part, Request request)
	{
		updateReferenceLineSegment(getLocation(request));
		if (referenceLineSegment != null)
		{
			if (referenceLineSegment.getType() == SEGMENTTYPE.Horizontal)
			{
				// A horizontal segment is dragged up and down, hence the north-south cursor.
				return SWT.CURSOR_SIZENS;
			}

			return SWT.CURSOR_SIZEWE;
		}
		else
			return -1;
	}

}
