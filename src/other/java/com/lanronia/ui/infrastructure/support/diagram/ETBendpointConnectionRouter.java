/*
 * Routes connections through their bendpoints and adjusts ends whose anchor is a
 * ConnectableConnectionAnchor. route first gives self-referencing connections without bendpoints
 * on a connection layer the rectilinear router's self-recursive shape. Every other connection goes
 * through routeLine, which emits a start point, each bendpoint, then an end point. Each end
 * follows its anchor owner's router type: straight ends take the reference point, curved and
 * rectilinear ends take a crossing with the owner's segments, and any other end asks the anchor.
 */
package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionAnchor;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.LineSeg;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities;

public class ETBendpointConnectionRouter extends BendpointConnectionRouter
{
   /**
	 * @see org.eclipse.draw2d.AbstractRouter#route(org.eclipse.draw2d.Connection)
	 */
	public void route(Connection conn)
	{
		if (!routeInvalidSelfRecursiveLine(conn))
		{   
			routeLine(conn);
		}
	}


	/**
	 * Intersects the infinite line through source and target with the other connection's segments,
	 * returning the first crossing strictly inside a horizontal or vertical segment in absolute
	 * coordinates. It returns null when there is no crossing or the other figure is not a
	 * Connection. Example: source (0, 0) and target (100, 50) give slope 0.5, and a vertical
	 * segment at x = 40 from y = 10 to 30 yields y = 20, so (40, 20) is returned.
	 */
	private Point routeLineToRectiLinearLine(IFigure connection,
			IFigure otherConnection, Point source, Point target)
	{
		if (!(otherConnection instanceof Connection))
		{
			return null;
		}

		// Translates the arguments in place, so callers pass copies.
		connection.translateToRelative(source);
		connection.translateToRelative(target);
		int xdelta = target.x - source.x;
		int ydelta = target.y - source.y;	

		// If the source and target x the same, then the line must be vertical
		float slope = 0.0f;
		if (xdelta != 0)
		{
			slope = (float) ydelta / (float) xdelta;
		}

		PointList otherPoints = ((Connection) otherConnection).getPoints();	
		List<LineSeg> otherlineSegs = PointListUtilities.getLineSegments(otherPoints);
		for (LineSeg otherLineSeg : otherlineSegs)
		{
			Point origin = otherLineSeg.getOrigin();
			Point terminus = otherLineSeg.getTerminus();

			// Line formula
			// y = m(x - x0) + y0
			// x = (y - y0)/m + x0
			if (otherLineSeg.isVertical())
			{
				float y = source.y + slope * (origin.x - source.x);
				// A match needs y strictly between origin.y and terminus.y, so a crossing exactly on a segment end
				// point is not returned.
				if (xdelta != 0 && y > Math.min(origin.y, terminus.y) && y < Math.max(origin.y, terminus.y))
				{
					Point p = new Point(origin.x, y);
					connection.translateToAbsolute(p);
					return p;
				}
			}
			else if (otherLineSeg.isHorizontal())
			{
				// For a horizontal own line the slope is 0 and the division gives an infinite or
				// NaN x, which fails the range test, so parallel lines never match.
				float x = xdelta == 0 ? source.x : source.x + (origin.y - source.y) / slope;
				if (x > Math.min(origin.x, terminus.x) && x < Math.max(origin.x, terminus.x))
				{
					Point p = new Point(x, origin.y);
					connection.translateToAbsolute(p);
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @see org.eclipse.draw2d.BendpointConnectionRouter#routeLine
	 */
	public void routeLine(Connection conn)
	{
		PointList points = conn.getPoints();
		points.removeAllPoints();
		List bendpoints = (List) getConstraint(conn);
		if (bendpoints == null)
		{
			bendpoints = Collections.EMPTY_LIST;
		}
		Point ref1;
		Point ref2;

		// Without bendpoints, the source end aims at the target's reference point and the target
		// end aims at the source's; with bendpoints, they aim at the first and last bendpoint.
		if (bendpoints.isEmpty())
		{
			ref1 = conn.getTargetAnchor().getReferencePoint();
			ref2 = conn.getSourceAnchor().getReferencePoint();
		}
		else
		{
			ref1 = new Point(((Bendpoint) bendpoints.get(0)).getLocation());
			conn.translateToAbsolute(ref1);
	
			ref2 =
			new Point(
				((Bendpoint) bendpoints.get(bendpoints.size() - 1))
					.getLocation());
			
			conn.translateToAbsolute(ref2);
		}
		// Keeps the original aim for the target end, because ref2 may be replaced below by the
		// source anchor's own reference point.
		Point lastRef = ref2;
		PrecisionPoint APoint = new PrecisionPoint();
		boolean pointSet = false;
		RouterType sourceLineRouter = null;
		RouterType targetLineRouter = null;

		if (conn.getSourceAnchor() instanceof ConnectableConnectionAnchor)
		{
			ConnectableConnectionAnchor anchor =
				(ConnectableConnectionAnchor) conn.getSourceAnchor();
			sourceLineRouter = anchor.getOwnerRouterType();

			if (sourceLineRouter == RouterType.STRAIGHT
				|| sourceLineRouter == RouterType.CURVED
				|| sourceLineRouter == RouterType.RECTILINEAR)
			{
				ref2 = conn.getSourceAnchor().getReferencePoint();
			}
		}

		if (conn.getTargetAnchor() instanceof ConnectableConnectionAnchor)
		{
			ConnectableConnectionAnchor anchor =
				(ConnectableConnectionAnchor) conn.getTargetAnchor();
			targetLineRouter = anchor.getOwnerRouterType();

			if (targetLineRouter == RouterType.STRAIGHT
				|| targetLineRouter == RouterType.CURVED
				|| targetLineRouter == RouterType.RECTILINEAR)
			{
				ref1 = conn.getTargetAnchor().getReferencePoint();
			}
		}

		if (sourceLineRouter == RouterType.STRAIGHT)
		{
			APoint.setLocation(ref2);
			pointSet = true;
		}
		else if (sourceLineRouter == RouterType.CURVED
			|| sourceLineRouter == RouterType.RECTILINEAR)
		{
			// Crosses the line from ref1 toward the source reference point with the source
			// anchor's owner.
			Point p =
				routeLineToRectiLinearLine(
					conn,
					conn.getSourceAnchor().getOwner(),
					ref1.getCopy(),
					ref2.getCopy());
			if (p != null)
			{
				APoint.setLocation(p);
				pointSet = true;
			}
		}

		if (!pointSet)
		{
			APoint.setLocation(conn.getSourceAnchor().getLocation(ref1));
		}
		// Anchor results are absolute, while the point list holds coordinates relative to the
		// connection.
		conn.translateToRelative(APoint);
		points.addPoint(APoint);

		for (int i = 0; i < bendpoints.size(); i++)
		{
			Bendpoint bp = (Bendpoint) bendpoints.get(i);
			// Bendpoint locations are added as they are, already in relative coordinates.
			points.addPoint(bp.getLocation());
		}

		// Reset so the target end is decided on its own.
		pointSet = false;
		if (targetLineRouter == RouterType.STRAIGHT)
		{
			APoint.setLocation(ref1);
			pointSet = true;
		}
		else if (
			targetLineRouter == RouterType.CURVED
				|| targetLineRouter == RouterType.RECTILINEAR)
		{
			Point p =
				routeLineToRectiLinearLine(
					conn,
					conn.getTargetAnchor().getOwner(),
					lastRef.getCopy(),
					ref1.getCopy());
			if (p != null)
			{
				APoint.setLocation(p);
				pointSet = true;
			}
		}

		if (!pointSet)
		{
			APoint.setLocation(conn.getTargetAnchor().getLocation(lastRef));
		}
		conn.translateToRelative(APoint);
		points.addPoint(APoint);
		conn.setPoints(points);
	}

	/**
	 * Routes a self-referencing connection without bendpoints as a self recursive line.
	 * 
	 * @return true if the connection was routed here.
	 */
	private boolean routeInvalidSelfRecursiveLine(Connection connection)
	{
		ETRectilinearRouter router =
				(ETRectilinearRouter) RouterType.RECTILINEAR.getRouter(connection);
		// Works on a copy, so the connection's points change only through setPoints when the
		// self-recursive shape is applied.
		PointList newLine = connection.getPoints().getCopy();

		IFigure parent = connection.getParent();
		List bendpoints = (List) getConstraint(connection);

		if (bendpoints == null || bendpoints.isEmpty())
		{
			if (router.checkSelfRelConnection(connection, newLine))
			{
				// Only act when the line is on a connection layer.
				if (parent instanceof ConnectionLayer)
				{
					router.createSelfRecursiveLine(connection, newLine);
					connection.setPoints(newLine);
					return true;
				}
			}
		}
		// False sends route on to routeLine.
		return false;
	}
}
