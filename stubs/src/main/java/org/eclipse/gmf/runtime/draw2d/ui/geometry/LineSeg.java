/*
 * Stand-in for the Eclipse GMF runtime class org.eclipse.gmf.runtime.draw2d.ui.geometry.LineSeg
 * (GMF is not served by any registry): a line segment between two Draw2d points with the
 * geometry the diagram code calls.
 */
package org.eclipse.gmf.runtime.draw2d.ui.geometry;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class LineSeg {

	/** The end of a segment a distance is measured from. */
	public static enum KeyPoint {
		ORIGIN, TERMINUS
	}

	private final Point origin;
	private final Point terminus;

	public LineSeg(Point origin, Point terminus) {
		this.origin = origin.getCopy();
		this.terminus = terminus.getCopy();
	}

	public Point getOrigin() {
		return origin;
	}

	public Point getTerminus() {
		return terminus;
	}

	public boolean isHorizontal() {
		return origin.y == terminus.y;
	}

	public boolean isVertical() {
		return origin.x == terminus.x;
	}

	public double length() {
		return origin.getDistance(terminus);
	}

	/**
	 * Projects the point (x, y) perpendicularly onto the infinite line through this segment.
	 */
	public Point perpIntersect(int x, int y) {
		double dx = terminus.x - origin.x;
		double dy = terminus.y - origin.y;
		double len2 = dx * dx + dy * dy;
		if (len2 == 0)
			return origin.getCopy();
		double t = ((x - origin.x) * dx + (y - origin.y) * dy) / len2;
		return new PrecisionPoint(origin.x + t * dx, origin.y + t * dy);
	}

	/**
	 * Position of the point along this segment as a fraction of its length, 0 at the origin and
	 * 1 at the terminus (the point is projected onto the line first).
	 */
	public double distanceAlong(Point pt) {
		double dx = terminus.x - origin.x;
		double dy = terminus.y - origin.y;
		double len2 = dx * dx + dy * dy;
		if (len2 == 0)
			return 0;
		return ((pt.x - origin.x) * dx + (pt.y - origin.y) * dy) / len2;
	}

	/**
	 * Intersections of the infinite line through this segment with each segment of the given
	 * polyline (consecutive points), without duplicates.
	 */
	public PointList getLineIntersectionsWithLineSegs(PointList points) {
		PointList result = new PointList();
		for (int i = 0; i < points.size() - 1; i++) {
			Point p = intersectLineWithSegment(points.getPoint(i), points.getPoint(i + 1));
			if (p != null && !contains(result, p))
				result.addPoint(p);
		}
		return result;
	}

	private Point intersectLineWithSegment(Point a, Point b) {
		double rx = terminus.x - origin.x;
		double ry = terminus.y - origin.y;
		double sx = b.x - a.x;
		double sy = b.y - a.y;
		double denom = rx * sy - ry * sx;
		if (denom == 0) {
			// parallel: touching only where the segment lies on the line; take its nearer end
			if ((a.x - origin.x) * ry - (a.y - origin.y) * rx == 0 && (rx != 0 || ry != 0))
				return a.getCopy();
			return null;
		}
		// parameter along the segment a-b
		double u = ((a.x - origin.x) * ry - (a.y - origin.y) * rx) / denom;
		double eps = 1e-9;
		if (u < -eps || u > 1 + eps)
			return null;
		return new Point((int) Math.round(a.x + u * sx), (int) Math.round(a.y + u * sy));
	}

	private static boolean contains(PointList list, Point p) {
		for (int i = 0; i < list.size(); i++)
			if (list.getPoint(i).equals(p))
				return true;
		return false;
	}

	/**
	 * Squared distance of (x, y) from this segment (not the infinite line).
	 */
	double distanceToPoint(int x, int y) {
		double t = distanceAlong(new Point(x, y));
		t = Math.max(0, Math.min(1, t));
		double px = origin.x + t * (terminus.x - origin.x);
		double py = origin.y + t * (terminus.y - origin.y);
		return Math.hypot(x - px, y - py);
	}
}
