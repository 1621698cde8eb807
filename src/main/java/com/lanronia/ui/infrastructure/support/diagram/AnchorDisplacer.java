package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;
import com.lanronia.ui.infrastructure.gef.figures.Diamond;
import com.lanronia.ui.infrastructure.gef.figures.IETAnchor;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.draw2d.ui.figures.BaseSlidableAnchor;

/**
 * Displaces the anchors of a connection so that it does not overlap other
 * connections attached to the same node.
 */
public class AnchorDisplacer
{
	/**
	 * Holds only the last pair passed to saveOriginalAnchors; each save overwrites the previous
	 * one.
	 */
	private ConnectionAnchor	originalSourceAnchor	= null;

	private ConnectionAnchor	originalTargetAnchor	= null;

	/**
	 * Anchor points are fractions of the owner's bounds (0..1). A coordinate below startMargin or
	 * above endMargin puts the point on that edge, e.g. x = 0.97 is the right edge.
	 */
	private static final double	startMargin				= 0.05;
	private static final double	endMargin				= 0.95;
	/**
	 * Two anchors closer than this along the same edge count as overlapping.
	 */
	private static final double	diffMargin				= 0.05;
	/**
	 * When false, displaceAnchors always returns false and changes nothing.
	 */
	private static final boolean	enableDisplacement		= true;

	/**
	 * Another connection's anchor on the same edge, keyed by its position along that edge.
	 */
	private class SortAnchor
	{
		/** sort number - either X or Y value */
		public double sortNum;

		/** base anchor from other connection */
		public IETAnchor anchor;

		/** the non-owner anchor from the other connection */
		public IETAnchor otherAnchor;

		/** precision point for the base anchor */
		public PrecisionPoint point;

		SortAnchor(IETAnchor anchor, IETAnchor otherAnchor, boolean useX)
		{
			this.anchor = anchor;
			this.otherAnchor = otherAnchor;
			point = anchor.getPrecisionPoint();
			if(useX)
			{
				sortNum = point.preciseX;
			}
			else
			{
				sortNum = point.preciseY;
			}
		}
	}

	/**
	 * Ascending by sortNum. Equal keys return 0, so Collections.sort keeps their input order.
	 */
	class SortAnchorComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			SortAnchor first = (SortAnchor)o1;
			SortAnchor second = (SortAnchor)o2;

			if(first.sortNum < second.sortNum)
			{
				return -1;
			}
			else if(first.sortNum == second.sortNum)
			{
				return 0;
			}
			else
			{
				return 1;
			}
		}
	}

	/**
	 * Populates a sorted list of SortAnchor objects for a given set of
	 * connections and an axis of displacement.
	 * 
	 * @param	originalPoint		the precision point
	 * @param	connectionPartList	the set of connection parts to be sorted
	 * @param	connection			this connection will be skipped
	 * @param	referenceFigure		only include connections with a source or target anchor owned by this figure
	 * @return	SortAnchor list (never null)
	 */
	private List createSortedAnchorList(PrecisionPoint originalPoint, List connectionPartList,
	        Connection connection, IFigure referenceFigure)
	{
		// Finds the edge of the original point. Near the left or right side the edge is vertical,
		// so neighbours are ordered by Y. For (0.97, 0.4), useX is false and startBoundary is
		// false, so only anchors with x > 0.95 are collected.
		boolean useX = true;
		boolean startBoundary = true;
		if((originalPoint.preciseX < startMargin) || (originalPoint.preciseX > endMargin))
		{
			useX = false;
		}

		// The right and bottom edges are the "end" boundary; left and top are the "start".
		if((originalPoint.preciseX > endMargin) || (originalPoint.preciseY > endMargin))
		{
			startBoundary = false;
		}

		IETAnchor etSortAnchor, etOtherAnchor;
		List<SortAnchor> sortedList = new ArrayList<SortAnchor>();
		Iterator i = connectionPartList.iterator();
		while (i.hasNext())
		{
			ConnectableConnectionPart connectionPart = (ConnectableConnectionPart)i.next();
			ConnectableConnection otherConn = (ConnectableConnection)connectionPart.getFigure();
			ConnectionAnchor sortAnchor = null;
			ConnectionAnchor otherAnchor = null;
			boolean add;
			PrecisionPoint sortPoint;
			SortAnchor saveAnchor;

			if(connection == otherConn)
			{
				continue;
			}

			if(otherConn.getSourceAnchor() == null)
			{
				continue;
			}

			if(otherConn.getTargetAnchor() == null)
			{
				continue;
			}

			// If the other connection's source is not on this figure, its target is taken as the
			// one on this figure.
			if(otherConn.getSourceAnchor().getOwner() == referenceFigure)
			{
				sortAnchor = otherConn.getSourceAnchor();
				otherAnchor = otherConn.getTargetAnchor();
			}
			else
			{
				sortAnchor = otherConn.getTargetAnchor();
				otherAnchor = otherConn.getSourceAnchor();
			}

			if(!(sortAnchor instanceof IETAnchor) || !(otherAnchor instanceof IETAnchor))
			{
				continue;
			}

			etSortAnchor = (IETAnchor)sortAnchor;
			etOtherAnchor = (IETAnchor)otherAnchor;

			sortPoint = etSortAnchor.getPrecisionPoint();

			add = false;

			if(sortPoint != null)
			{
				if(useX)
				{
					if(startBoundary)
					{
						if(sortPoint.preciseY < startMargin)
						{
							add = true;
						}
					}
					else
					{
						if(sortPoint.preciseY > endMargin)
						{
							add = true;
						}
					}
				}
				else
				{
					if(startBoundary)
					{
						if(sortPoint.preciseX < startMargin)
						{
							add = true;
						}
					}
					else
					{
						if(sortPoint.preciseX > endMargin)
						{
							add = true;
						}
					}
				}
			}

			if(add)
			{
				saveAnchor = new SortAnchor(etSortAnchor, etOtherAnchor, useX);
				sortedList.add(saveAnchor);
			}
		}

		// Sorted in the increasing direction along the edge; getNewAnchor reverses it when moving
		// the other way.
		Collections.sort(sortedList, new SortAnchorComparator());

		return sortedList;
	}

	/**
	 * Returns the precision point for a given point absent any possible displacement.
	 * No other anchors are considered. 
	 * 
	 * @param	point			the original point
	 * @param	referenceFigure	the owner of the point
	 * @param	connection		the connection along which the point falls
	 * @return	the anchor point relative to the bounds of the reference figure
	 */
	private PrecisionPoint getDefaultAnchorPoint(Point point, IFigure referenceFigure,
	        Connection connection)
	{
		PrecisionPoint pt;
		Point temp = point.getCopy();
		Rectangle tempBounds = referenceFigure.getBounds().getCopy();

		// The shadow of a diamond needs to be excluded.  Otherwise, the anchor 
		// point will get adjusted to lie inside the shape.

		if(referenceFigure instanceof Diamond)
		{
			tempBounds = ((Diamond)referenceFigure).getShadowlessBounds().getCopy();
		}

		if(!(connection instanceof ConnectableConnection))
		{
			// The connection is probably a connector ghost.  It's outside of
			// of the current layer hierarchy and may have the wrong coordinate
			// system (nonzero offsets along X and/or Y).  Translate the bounding
			// rectangle to the right coordinates.

			referenceFigure.translateToAbsolute(tempBounds);
			connection.translateToRelative(tempBounds);
		}
		else
		{
			// This is the normal case.  Translate the bounds to absolute
			// coordinates.

			ETRectilinearRouter.translateToAbsolute(referenceFigure, tempBounds);
		}

		// The result is relative to the bounds, so it can be compared directly with the margins
		// and with other anchors' precision points.
		pt = BaseSlidableAnchor.getAnchorRelativeLocation(temp, tempBounds);

		return pt;
	}

	/**
	 * 
	 * @param 	referenceFigure		owner of original anchor
	 * @param 	connection 			connection to displace
	 * @param	anchor				original anchor
	 * @param	originalPoint		original anchor point
	 * @param	connectionPartList	list of all connection parts for the NodePart
	 * @return 	new anchor or null if no new anchor needs to be created
	 */
	private ConnectionAnchor getNewAnchor(IFigure referenceFigure, Connection connection,
	        IETAnchor anchor, PrecisionPoint originalPoint, List connectionPartList)
	{
		// Twice diffMargin, so one step moves clear of the neighbour it collided with. Example:
		// start y = 0.50, neighbour at 0.52 (diff 0.02 < 0.05), so y becomes 0.60. A next
		// neighbour at 0.62 then pushes it to 0.70.
		double increment = 0.10;
		PrecisionPoint newAnchorPoint = new PrecisionPoint(originalPoint);
		List sortAnchorList = createSortedAnchorList(originalPoint, connectionPartList, connection,
		        referenceFigure);

		if(!isIncrementOffset(connection, anchor, originalPoint))
		{
			increment = -increment;
			// The list must run in the direction of travel so each bump can meet the next
			// neighbour in the same pass.
			Collections.reverse(sortAnchorList);
		}

		newAnchorPoint = getNewAnchorPoint(originalPoint, connection, sortAnchorList,
		        referenceFigure, increment);

		// The new point is outside of the shape's boundary.  Try incrementing
		// in the opposite direction.

		if((newAnchorPoint.preciseX < 0.0) || (newAnchorPoint.preciseX > 1.0)
		        || (newAnchorPoint.preciseY < 0.0) || (newAnchorPoint.preciseY > 1.0))
		{
			// The opposite direction is tried once, and its result is used without a further
			// bounds check.
			increment = -increment;
			Collections.reverse(sortAnchorList);
			newAnchorPoint = getNewAnchorPoint(originalPoint, connection, sortAnchorList,
			        referenceFigure, increment);
		}

		// Returns null when no neighbour was within diffMargin, so the caller keeps the existing
		// anchor.
		if((newAnchorPoint.preciseX == originalPoint.preciseX)
		        && (newAnchorPoint.preciseY == originalPoint.preciseY))
		{
			return null;
		}
		else
		{
			return anchor.cloneAnchor(newAnchorPoint);
		}
	}

	/**
	 * False (move toward lower values) when this end is on the left edge and the other end is on
	 * the bottom edge, or this end is on the top edge and the other is on the right edge.
	 */
	private boolean isIncrementOffset(Connection connection, IETAnchor curAnchor,
	        PrecisionPoint curPoint)
	{
		IETAnchor otherAnchor;
		PrecisionPoint otherPoint;
		IETAnchor sourceAnchor = (IETAnchor)connection.getSourceAnchor();
		IETAnchor targetAnchor = (IETAnchor)connection.getTargetAnchor();

		if(sourceAnchor == curAnchor)
		{
			otherAnchor = targetAnchor;
		}
		else
		{
			otherAnchor = sourceAnchor;
		}

		otherPoint = otherAnchor.getPrecisionPoint();

		if(otherPoint != null)
		{
			if((curPoint.preciseX < startMargin) && (otherPoint.preciseY > endMargin))
			{
				return false;
			}
			if((curPoint.preciseY < startMargin) && (otherPoint.preciseX > endMargin))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Single pass over the sorted neighbours. Only the coordinate along the edge changes, so the
	 * edge test stays the same for every neighbour. At a corner the vertical-edge branches win
	 * because they are tested first.
	 */
	private PrecisionPoint getNewAnchorPoint(PrecisionPoint originalPoint, Connection connection,
	        List sortedAnchorList, IFigure referenceFigure, double increment)
	{
		PrecisionPoint newPoint = new PrecisionPoint(originalPoint);
		double diff;

		Iterator i = sortedAnchorList.iterator();
		while (i.hasNext())
		{
			SortAnchor sortAnchor = (SortAnchor)i.next();
			PrecisionPoint pt = sortAnchor.point;

			if(pt == null)
			{
				continue;
			}

			if(newPoint.preciseX >= endMargin)
			{
				diff = Math.abs(pt.preciseY - newPoint.preciseY);
				if(diff < diffMargin)
				{
					newPoint.preciseY += increment;
				}
			}
			else if(newPoint.preciseX <= startMargin)
			{
				diff = Math.abs(pt.preciseY - newPoint.preciseY);
				if(diff < diffMargin)
				{
					newPoint.preciseY += increment;
				}
			}
			else if(newPoint.preciseY >= endMargin)
			{
				diff = Math.abs(pt.preciseX - newPoint.preciseX);
				if(diff < diffMargin)
				{
					newPoint.preciseX += increment;
				}
			}
			else if(newPoint.preciseY <= startMargin)
			{
				diff = Math.abs(pt.preciseX - newPoint.preciseX);
				if(diff < diffMargin)
				{
					newPoint.preciseX += increment;
				}
			}
		}

		return newPoint;
	}

	/**
	 * Save the current source and target anchors for later restoration.
	 * @param connection the connection
	 */
	public void saveOriginalAnchors(Connection connection)
	{
		originalSourceAnchor = connection.getSourceAnchor();
		originalTargetAnchor = connection.getTargetAnchor();
	}

	/** Restore the source and target anchors of a connection to their previous values.
	 * 
	 * @param connection the connection
	 */
	public void restoreOriginalAnchors(Connection connection)
	{
		connection.setSourceAnchor(originalSourceAnchor);
		connection.setTargetAnchor(originalTargetAnchor);

		if(connection instanceof PolylineConnection)
		{
			((PolylineConnection)connection).setValid(true);
		}
	}

	/**
	 * Specifies whether or not displacement is needed for a given anchor.
	 * 
	 * @param anchor	The anchor
	 * @param needs		true if the anchor needs displacement
	 */
	public static void setAnchorNeedsDisplacement(ConnectionAnchor anchor, boolean needs)
	{
		if(!(anchor instanceof IETAnchor))
		{
			return;
		}

		((IETAnchor)anchor).setNeedsDisplacement(needs);
	}

	/**
	 * Casts the active diagram to DiagramEditor, so callers must have checked that a diagram is
	 * active. Returns an empty list when the figure maps to no NodePart.
	 */
	private List<ConnectableConnectionPart> getAllConnectionParts(IFigure node)
	{
		IDiagram diagram;
		DiagramEditor editor;
		EditPart editPart;
		NodePart nodePart;
		List<ConnectableConnectionPart> connectionPartList = new ArrayList<ConnectableConnectionPart>();

		diagram = DiagramHelper.getActiveDiagram();
		editor = (DiagramEditor)diagram;
		editPart = (EditPart)editor.getGraphicalViewer().getVisualPartMap().get(node);

		if(editPart instanceof NodePart)
		{
			nodePart = (NodePart)editPart;
			connectionPartList.addAll(nodePart.getSourceConnections());
			connectionPartList.addAll(nodePart.getTargetConnections());
		}

		return connectionPartList;
	}

	/**
	 * Keeps only parts whose model is a ConnectionGM with both visibility flags set; nulls are
	 * dropped. Input order is kept.
	 */
	public List<ConnectableConnectionPart> getVisibleConnections(List<ConnectableConnectionPart> connectionList)
	{
		List<ConnectableConnectionPart> connections = new ArrayList<ConnectableConnectionPart>();
		for(ConnectableConnectionPart part : connectionList)
		{
			if(part != null && part.getModel() instanceof ConnectionGM)
			{
				ConnectionGM model = (ConnectionGM)part.getModel();
				if(model.isVisible() && model.isExternalVisibility())
				{
					connections.add(part);
				}
			}
		}

		return connections;
	}

	/**
	 * The current connection is excluded, so 0 means it is the only visible connection on the
	 * node.
	 */
	public int getCountVisibleConnections(List<ConnectableConnectionPart> connectionList,
	        Connection currentConnection)
	{
		int count = 0;
		
		for(ConnectableConnectionPart part : connectionList)
		{
			if (part == null || !(part.getModel() instanceof ConnectionGM))
			{
				continue;
			}
			
			ConnectionGM model = (ConnectionGM)part.getModel();
			
			if (part.getFigure() == currentConnection)
			{
				continue;
			}
			
			if (model.isVisible() && model.isExternalVisibility())
			{
				count++;
			}
		}

		return count;
	}

	/**
	 * Determines whether the anchors for the source and target should be displaced and
	 * if so, performs the displacement.
	 * 
	 * @param 	connection
	 * @param	newLine
	 * @param	router
	 * @return	true if at least one anchor was displaced (connection must be routed again),
	 * 			false otherwise
	 */
	public boolean displaceAnchors(Connection connection, PointList newLine, ConnectionRouter router)
	{
		IETAnchor sourceAnchor, targetAnchor;
		IFigure sourceNode, targetNode;
		boolean sourceNeedsNewAnchor, targetNeedsNewAnchor;
		boolean displace;
		PrecisionPoint sourcePt, targetPt;
		PointList pointList;
		IDiagram diagram;
		List<ConnectableConnectionPart> sourceConnectionList = null;
		List<ConnectableConnectionPart> targetConnectionList = null;

		displace = false;

		if(!enableDisplacement)
		{
			return displace;
		}

		diagram = DiagramHelper.getActiveDiagram();
		if(diagram == null)
		{
			return displace;
		}

		sourceAnchor = null;
		targetAnchor = null;
		sourceNeedsNewAnchor = false;
		targetNeedsNewAnchor = false;

		// Bendpoints should be excluded.

		if(newLine.size() != 2)
		{
			return displace;
		}

		if(connection.getSourceAnchor() instanceof IETAnchor)
		{
			sourceAnchor = (IETAnchor)connection.getSourceAnchor();
			sourceNeedsNewAnchor = sourceAnchor.needsDisplacement();
		}

		if(connection.getTargetAnchor() instanceof IETAnchor)
		{
			targetAnchor = (IETAnchor)connection.getTargetAnchor();
			targetNeedsNewAnchor = targetAnchor.needsDisplacement();
		}

		if((sourceAnchor == null) || (targetAnchor == null))
		{
			return displace;
		}

		sourceNode = ((ConnectionAnchor)sourceAnchor).getOwner();
		targetNode = ((ConnectionAnchor)targetAnchor).getOwner();

		if((sourceNode == null) || (targetNode == null))
		{
			// Without both owning nodes the anchors can't be displaced.
			return false;
		}
		
		if(sourceNode == targetNode)
		{
			// Both anchors are on the same node.
			return false;
		}

		sourcePt = sourceAnchor.getPrecisionPoint();
		targetPt = targetAnchor.getPrecisionPoint();

		// Routing works on a copy so that newLine is changed only at indices 0 and 1 when an
		// anchor actually moves.
		pointList = newLine.getCopy();
		
		if (sourceNeedsNewAnchor)
		{
			sourceConnectionList = getAllConnectionParts(sourceNode);
			sourceConnectionList = getVisibleConnections(sourceConnectionList);
			if (getCountVisibleConnections(sourceConnectionList, connection) == 0)
			{
				// We're the only visible connection
				sourceNeedsNewAnchor = false;
			}
		}

		if (targetNeedsNewAnchor)
		{
			targetConnectionList = getAllConnectionParts(targetNode);
			targetConnectionList = getVisibleConnections(targetConnectionList);
			if (getCountVisibleConnections(targetConnectionList, connection) == 0)
			{
				// We're the only visible connection
				targetNeedsNewAnchor = false;
			}
		}
		
		if (!sourceNeedsNewAnchor && !targetNeedsNewAnchor)
		{
			return false;
		}

		if (sourceNeedsNewAnchor || targetNeedsNewAnchor)
		{
			// Route the copy of the line so the default anchor points can be computed.
			
			if (router instanceof ETRectilinearRouter)
			{
				((ETRectilinearRouter)router).routeLine(connection, 0, pointList, false);
			}
		}

		if(sourceNeedsNewAnchor)
		{
			// Both ends use pointList as routed before any anchor moved, so moving the source does
			// not affect the target's default point.
			sourcePt = getDefaultAnchorPoint(pointList.getFirstPoint(), sourceNode, connection);

			ConnectionAnchor newSourceAnchor = getNewAnchor(sourceNode, connection,
			        sourceAnchor, sourcePt, sourceConnectionList);
			if(newSourceAnchor != null)
			{
				displace = true;

				connection.setSourceAnchor(newSourceAnchor);
				Point sourcePoint = connection.getSourceAnchor().getReferencePoint().getCopy();
				// The reference point is absolute and newLine is in the connection's coordinates.
				connection.translateToRelative(sourcePoint);
				newLine.setPoint(sourcePoint, 0);
			}
			
			
		}

		if(targetNeedsNewAnchor)
		{
			targetPt = getDefaultAnchorPoint(pointList.getLastPoint(), targetNode, connection);

			ConnectionAnchor newTargetAnchor = getNewAnchor(targetNode, connection,
			        targetAnchor, targetPt, targetConnectionList);
			if(newTargetAnchor != null)
			{
				displace = true;

				connection.setTargetAnchor(newTargetAnchor);
				Point targetPoint = connection.getTargetAnchor().getReferencePoint().getCopy();
				connection.translateToRelative(targetPoint);
				newLine.setPoint(targetPoint, 1);
			}
		}

		return displace;
	}

	/**
	 * Flags the anchor as needing displacement if its precision point lies
	 * away from the corners, i.e. strictly between 0.1 and 0.9 along
	 * either axis.
	 *
	 * @param anchor	the anchor to examine
	 */
	public static void setNeedsDisplacement(ConnectionAnchor anchor)
	{
		if(!(anchor instanceof IETAnchor))
		{
			return;
		}

		IETAnchor etAnchor = (IETAnchor)anchor;
		PrecisionPoint pt = etAnchor.getPrecisionPoint();
		if(pt == null)
		{
			return;
		}

		// Flags any point not within 0.1 of a corner on both axes. (0.0, 0.5) is flagged; (0.05,
		// 0.95) is not. It never clears the flag.
		if(((pt.preciseX > 0.1) && (pt.preciseX < 0.9))
		        || ((pt.preciseY > 0.1) && (pt.preciseY < 0.9)))
		{
			etAnchor.setNeedsDisplacement(true);
		}
	}
}
