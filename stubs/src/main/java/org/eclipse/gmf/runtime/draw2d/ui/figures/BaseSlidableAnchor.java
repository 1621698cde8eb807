/*
 * Stand-in for the Eclipse GMF runtime class
 * org.eclipse.gmf.runtime.draw2d.ui.figures.BaseSlidableAnchor (GMF is not served by any
 * registry): a connection anchor pinned at a relative (0-1) position of its owner's box, or at
 * its centre by default, that places the connection end where the line between the two ends
 * crosses the owner's outline.
 */
package org.eclipse.gmf.runtime.draw2d.ui.figures;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.LineSeg;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities;

public class BaseSlidableAnchor extends AbstractConnectionAnchor {

	/** Ends closer than this to a straight line are made straight. */
	protected static final int STRAIGHT_LINE_TOLERANCE = 3;

	/** Relative position in the owner's box; null for the default (centre) anchor. */
	private PrecisionPoint relativeReference;

	public BaseSlidableAnchor() {
	}

	public BaseSlidableAnchor(IFigure f) {
		super(f);
	}

	public BaseSlidableAnchor(IFigure f, PrecisionPoint p) {
		super(f);
		relativeReference = p == null ? null : new PrecisionPoint(p.preciseX, p.preciseY);
	}

	public boolean isDefaultAnchor() {
		return relativeReference == null;
	}

	/**
	 * The terminal string of this anchor: "" for the default anchor, else "(x,y)" with the
	 * relative position.
	 */
	public String getTerminal() {
		if (isDefaultAnchor())
			return ""; //$NON-NLS-1$
		return "(" + relativeReference.preciseX + "," + relativeReference.preciseY + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Parses a terminal string "(x,y)" into a relative position; null when it does not parse.
	 */
	public static PrecisionPoint parseTerminalString(String terminal) {
		if (terminal == null)
			return null;
		String s = terminal.trim();
		if (s.startsWith("(")) //$NON-NLS-1$
			s = s.substring(1);
		if (s.endsWith(")")) //$NON-NLS-1$
			s = s.substring(0, s.length() - 1);
		int comma = s.indexOf(',');
		if (comma < 0)
			return null;
		try {
			double x = Double.parseDouble(s.substring(0, comma).trim());
			double y = Double.parseDouble(s.substring(comma + 1).trim());
			return new PrecisionPoint(x, y);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The position of p relative to the bounds, each coordinate from 0 (left/top) to 1
	 * (right/bottom), capped to that range.
	 */
	public static PrecisionPoint getAnchorRelativeLocation(Point p, Rectangle bounds) {
		double x = bounds.width == 0 ? 0.5 : (p.x - bounds.x) / (double) bounds.width;
		double y = bounds.height == 0 ? 0.5 : (p.y - bounds.y) / (double) bounds.height;
		return new PrecisionPoint(Math.max(0, Math.min(1, x)), Math.max(0, Math.min(1, y)));
	}

	/**
	 * The owner's bounds in absolute coordinates.
	 */
	protected Rectangle getBox() {
		Rectangle box = getOwner().getBounds().getCopy();
		getOwner().translateToAbsolute(box);
		return box;
	}

	/**
	 * The closed outline of the owner in absolute coordinates; the box by default.
	 */
	protected PointList getPolygonPoints() {
		Rectangle box = getBox();
		PointList pts = new PointList(5);
		pts.addPoint(box.x, box.y);
		pts.addPoint(box.x + box.width, box.y);
		pts.addPoint(box.x + box.width, box.y + box.height);
		pts.addPoint(box.x, box.y + box.height);
		pts.addPoint(box.x, box.y);
		return pts;
	}

	public Point getReferencePoint() {
		Rectangle box = getBox();
		if (isDefaultAnchor())
			return new PrecisionPoint(box.x + box.width / 2.0, box.y + box.height / 2.0);
		return new PrecisionPoint(box.x + relativeReference.preciseX * box.width,
				box.y + relativeReference.preciseY * box.height);
	}

	public Point getLocation(Point reference) {
		return getLocation(getReferencePoint(), reference);
	}

	/**
	 * The point where the line from the own reference to the foreign one crosses the owner's
	 * outline, the crossing nearest the foreign reference; the own reference when there is none.
	 */
	protected Point getLocation(Point ownReference, Point foreignReference) {
		Point own = normalizeToStraightlineTolerance(foreignReference, ownReference, STRAIGHT_LINE_TOLERANCE);
		if (own.equals(foreignReference))
			return own;
		PointList intersections = getIntersectionPoints(own, foreignReference);
		if (intersections == null || intersections.size() == 0)
			return own;
		return PointListUtilities.pickClosestPoint(intersections, foreignReference).getCopy();
	}

	/**
	 * Where the line through both references crosses the owner's outline.
	 */
	public PointList getIntersectionPoints(Point ownReference, Point foreignReference) {
		return new LineSeg(ownReference, foreignReference).getLineIntersectionsWithLineSegs(getPolygonPoints());
	}

	/**
	 * Moves the own reference onto the foreign reference's vertical or horizontal when it lies
	 * within the tolerance of it and still inside the box, so nearly straight lines come out
	 * straight.
	 */
	protected Point normalizeToStraightlineTolerance(Point foreignReference, Point ownReference, int tolerance) {
		Point result = ownReference.getCopy();
		Rectangle box = getBox();
		if (Math.abs(foreignReference.x - ownReference.x) <= tolerance && foreignReference.x >= box.x
				&& foreignReference.x <= box.x + box.width)
			result.x = foreignReference.x;
		if (Math.abs(foreignReference.y - ownReference.y) <= tolerance && foreignReference.y >= box.y
				&& foreignReference.y <= box.y + box.height)
			result.y = foreignReference.y;
		return result;
	}
}
