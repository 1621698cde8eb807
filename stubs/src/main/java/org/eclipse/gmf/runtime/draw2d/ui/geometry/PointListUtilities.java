/*
 * Stand-in for the Eclipse GMF runtime class
 * org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities (GMF is not served by any
 * registry): polyline geometry on Draw2d point lists as the diagram code calls it.
 */
package org.eclipse.gmf.runtime.draw2d.ui.geometry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class PointListUtilities {

	private PointListUtilities() {
	}

	public static PointList copyPoints(PointList points) {
		PointList copy = new PointList(points.size());
		for (int i = 0; i < points.size(); i++)
			copy.addPoint(points.getPoint(i));
		return copy;
	}

	/**
	 * The segments between consecutive points of the polyline.
	 */
	public static List<LineSeg> getLineSegments(PointList points) {
		List<LineSeg> segs = new ArrayList<LineSeg>();
		for (int i = 0; i < points.size() - 1; i++)
			segs.add(new LineSeg(points.getPoint(i), points.getPoint(i + 1)));
		return segs;
	}

	/**
	 * The segment of the list lying nearest to (x, y), or null for an empty list.
	 */
	public static LineSeg getNearestSegment(List segments, int x, int y) {
		LineSeg nearest = null;
		double best = Double.MAX_VALUE;
		for (Object o : segments) {
			LineSeg seg = (LineSeg) o;
			double d = seg.distanceToPoint(x, y);
			if (d < best) {
				best = d;
				nearest = seg;
			}
		}
		return nearest;
	}

	/**
	 * The point of the list nearest to the reference point, or null for an empty list.
	 */
	public static Point pickClosestPoint(PointList points, Point reference) {
		Point closest = null;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < points.size(); i++) {
			Point p = points.getPoint(i);
			double d = p.getDistance(reference);
			if (d < best) {
				best = d;
				closest = p;
			}
		}
		return closest;
	}

	private static double length(PointList points) {
		double total = 0;
		for (int i = 0; i < points.size() - 1; i++)
			total += points.getPoint(i).getDistance(points.getPoint(i + 1));
		return total;
	}

	/**
	 * The point lying at the given distance along the polyline, measured from its first point
	 * (ORIGIN) or from its last point (TERMINUS); the distance is capped at the line's ends.
	 * The result is set into and returned as <code>result</code>.
	 */
	public static Point pointOn(PointList points, long distance, LineSeg.KeyPoint fromKey, Point result) {
		PointList walk = points;
		if (fromKey == LineSeg.KeyPoint.TERMINUS) {
			walk = points.getCopy();
			walk.reverse();
		}
		result.setLocation(pointAtDistance(walk, distance));
		return result;
	}

	private static Point pointAtDistance(PointList points, double distance) {
		if (points.size() == 0)
			return new Point();
		double remaining = Math.max(0, distance);
		for (int i = 0; i < points.size() - 1; i++) {
			Point a = points.getPoint(i);
			Point b = points.getPoint(i + 1);
			double seg = a.getDistance(b);
			if (seg > 0 && remaining <= seg) {
				double t = remaining / seg;
				return new PrecisionPoint(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y));
			}
			remaining -= seg;
		}
		return points.getLastPoint();
	}

	/**
	 * The point at <code>percent</code> (0-100) of the polyline's length from its start,
	 * moved <code>distanceFromLine</code> pixels away from the line at right angles, to the right
	 * of the line's direction when <code>onRight</code> is true, otherwise to its left.
	 */
	public static Point calculatePointRelativeToLine(PointList points, int distanceFromLine, int percent,
			boolean onRight) {
		double along = length(points) * percent / 100.0;
		Point onLine = pointAtDistance(points, along);
		if (distanceFromLine == 0 || points.size() < 2)
			return onLine;
		LineSeg seg = getNearestSegment(getLineSegments(points), onLine.x, onLine.y);
		double dx = seg.getTerminus().x - seg.getOrigin().x;
		double dy = seg.getTerminus().y - seg.getOrigin().y;
		double len = Math.hypot(dx, dy);
		if (len == 0)
			return onLine;
		// right-hand normal in screen coordinates (y grows downward)
		double nx = -dy / len;
		double ny = dx / len;
		if (!onRight) {
			nx = -nx;
			ny = -ny;
		}
		return new PrecisionPoint(onLine.x + nx * distanceFromLine, onLine.y + ny * distanceFromLine);
	}
}
