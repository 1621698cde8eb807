/*
 * Stand-in for the Eclipse GMF runtime class
 * org.eclipse.gmf.runtime.draw2d.ui.internal.routers.RectilinearRouter (GMF is not served by any
 * registry): a bendpoint router that turns the connection's points into a route of horizontal
 * and vertical segments whose ends sit on the outlines of the source and target figures.
 */
package org.eclipse.gmf.runtime.draw2d.ui.internal.routers;

import java.util.List;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.figures.BaseSlidableAnchor;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities;

public class RectilinearRouter extends BendpointConnectionRouter {

	/** Flag: routeLine leaves near-orthogonal segments as they are (no straightening). */
	public static final int ROUTER_FLAG_SKIPNORMALIZATION = 1;

	/** Segments whose ends differ by no more than this are made exactly orthogonal. */
	protected static final int STRAIGHT_TOLERANCE = 2;

	protected int routerFlags = 0;

	public void route(Connection conn) {
		PointList newLine = routeFromConstraint(conn);
		routeLine(conn, 0, newLine);
		conn.setPoints(newLine);
	}

	/**
	 * The route's points held by the constraint, both ends included; without them the source and
	 * target reference points, in the connection's coordinates.
	 */
	protected PointList routeFromConstraint(Connection conn) {
		PointList line = new PointList();
		Object constraint = getConstraint(conn);
		if (constraint instanceof List && ((List) constraint).size() > 1) {
			for (Object o : (List) constraint)
				line.addPoint(((Bendpoint) o).getLocation().getCopy());
			return line;
		}
		Point source = conn.getSourceAnchor().getReferencePoint().getCopy();
		conn.translateToRelative(source);
		line.addPoint(source);
		Point target = conn.getTargetAnchor().getReferencePoint().getCopy();
		conn.translateToRelative(target);
		line.addPoint(target);
		return line;
	}

	/**
	 * Makes the given points a rectilinear route ending on the figures' outlines. An empty list
	 * is first filled from the routing constraint.
	 */
	public void routeLine(Connection conn, int nestedRoutingDepth, PointList newLine) {
		if (newLine.size() == 0)
			newLine.addAll(routeFromConstraint(conn));
		if (newLine.size() < 2)
			return;
		if ((routerFlags & ROUTER_FLAG_SKIPNORMALIZATION) == 0)
			straightenPoints(newLine);
		updateIfNotRectilinear(conn, newLine);
		if (!isReorienting(conn))
			checkEndSegments(conn, newLine);
		resetEndPointsToEdge(conn, newLine);
		removeCollinearPoints(newLine);
	}

	/**
	 * A connection is being reoriented (dragged to a new end) while one of its anchors has no
	 * owner figure.
	 */
	protected boolean isReorienting(Connection conn) {
		return conn.getSourceAnchor() == null || conn.getTargetAnchor() == null
				|| conn.getSourceAnchor().getOwner() == null || conn.getTargetAnchor().getOwner() == null;
	}

	/**
	 * Replaces each slanted segment by horizontal and vertical ones: a two-point line gets a
	 * step in the middle of its longer direction, longer lines get a corner that turns off the
	 * previous segment's direction.
	 */
	protected void updateIfNotRectilinear(Connection conn, PointList newLine) {
		if (newLine.size() == 2) {
			Point a = newLine.getFirstPoint();
			Point b = newLine.getLastPoint();
			if (a.x != b.x && a.y != b.y) {
				if (Math.abs(b.x - a.x) >= Math.abs(b.y - a.y)) {
					int mx = (a.x + b.x) / 2;
					newLine.insertPoint(new Point(mx, a.y), 1);
					newLine.insertPoint(new Point(mx, b.y), 2);
				} else {
					int my = (a.y + b.y) / 2;
					newLine.insertPoint(new Point(a.x, my), 1);
					newLine.insertPoint(new Point(b.x, my), 2);
				}
			}
			return;
		}
		for (int i = 0; i < newLine.size() - 1; i++) {
			Point a = newLine.getPoint(i);
			Point b = newLine.getPoint(i + 1);
			if (a.x == b.x || a.y == b.y)
				continue;
			boolean horizontalFirst;
			if (i > 0) {
				Point prev = newLine.getPoint(i - 1);
				// turn off the direction of the previous segment
				horizontalFirst = prev.y != a.y;
			} else
				horizontalFirst = Math.abs(b.x - a.x) >= Math.abs(b.y - a.y);
			Point corner = horizontalFirst ? new Point(b.x, a.y) : new Point(a.x, b.y);
			newLine.insertPoint(corner, i + 1);
			i++;
		}
	}

	/**
	 * Drops leading and trailing points whose next point still lies inside the source or target
	 * figure, so the route leaves and enters each figure once.
	 * 
	 * @return true when the line has valid end segments
	 */
	protected boolean checkEndSegments(Connection conn, PointList newLine) {
		if (newLine.size() < 2)
			return false;
		Rectangle source = getOwnerBox(conn, conn.getSourceAnchor());
		Rectangle target = getOwnerBox(conn, conn.getTargetAnchor());
		if (source != null)
			while (newLine.size() > 2 && source.contains(newLine.getPoint(1)))
				newLine.removePoint(0);
		if (target != null)
			while (newLine.size() > 2 && target.contains(newLine.getPoint(newLine.size() - 2)))
				newLine.removePoint(newLine.size() - 1);
		return true;
	}

	private Rectangle getOwnerBox(Connection conn, ConnectionAnchor anchor) {
		if (anchor == null || anchor.getOwner() == null)
			return null;
		IFigure owner = anchor.getOwner();
		Rectangle box = owner.getBounds().getCopy();
		owner.translateToAbsolute(box);
		conn.translateToRelative(box);
		return box;
	}

	/**
	 * Moves the first and last points onto the source and target outlines, along the first and
	 * last segments.
	 */
	protected void resetEndPointsToEdge(Connection conn, PointList newLine) {
		if (newLine.size() < 2)
			return;
		Point start = edgePoint(conn, conn.getSourceAnchor(), newLine.getPoint(0), newLine.getPoint(1));
		if (start != null)
			newLine.setPoint(start, 0);
		int last = newLine.size() - 1;
		Point end = edgePoint(conn, conn.getTargetAnchor(), newLine.getPoint(last), newLine.getPoint(last - 1));
		if (end != null)
			newLine.setPoint(end, last);
	}

	private Point edgePoint(Connection conn, ConnectionAnchor anchor, Point endPoint, Point nextPoint) {
		if (anchor == null || anchor.getOwner() == null)
			return null;
		Point end = endPoint.getCopy();
		Point next = nextPoint.getCopy();
		conn.translateToAbsolute(end);
		conn.translateToAbsolute(next);
		Point result = null;
		if (anchor instanceof BaseSlidableAnchor && !end.equals(next)) {
			PointList crossings = ((BaseSlidableAnchor) anchor).getIntersectionPoints(end, next);
			if (crossings != null && crossings.size() > 0)
				result = PointListUtilities.pickClosestPoint(crossings, next).getCopy();
		}
		if (result == null)
			result = anchor.getLocation(next).getCopy();
		conn.translateToRelative(result);
		return result;
	}

	/**
	 * Makes segments whose ends differ by at most the tolerance exactly horizontal or vertical.
	 */
	protected void straightenPoints(PointList newLine) {
		for (int i = 0; i < newLine.size() - 1; i++) {
			Point a = newLine.getPoint(i);
			Point b = newLine.getPoint(i + 1);
			if (a.x != b.x && Math.abs(a.x - b.x) <= STRAIGHT_TOLERANCE) {
				b.x = a.x;
				newLine.setPoint(b, i + 1);
			} else if (a.y != b.y && Math.abs(a.y - b.y) <= STRAIGHT_TOLERANCE) {
				b.y = a.y;
				newLine.setPoint(b, i + 1);
			}
		}
	}

	private void removeCollinearPoints(PointList line) {
		for (int i = 1; i < line.size() - 1 && line.size() > 2;) {
			Point prev = line.getPoint(i - 1);
			Point cur = line.getPoint(i);
			Point next = line.getPoint(i + 1);
			boolean collinear = (prev.x == cur.x && cur.x == next.x) || (prev.y == cur.y && cur.y == next.y);
			if (collinear)
				line.removePoint(i);
			else
				i++;
		}
	}
}
