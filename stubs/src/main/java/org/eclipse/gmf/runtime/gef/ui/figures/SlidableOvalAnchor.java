/*
 * Stand-in for the Eclipse GMF runtime class
 * org.eclipse.gmf.runtime.gef.ui.figures.SlidableOvalAnchor (GMF is not served by any registry):
 * a slidable anchor on the ellipse given by the owner's oval bounds.
 */
package org.eclipse.gmf.runtime.gef.ui.figures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IOvalAnchorableFigure;

public class SlidableOvalAnchor extends SlidableAnchor {

	public SlidableOvalAnchor(IOvalAnchorableFigure f) {
		super((IFigure) f);
	}

	public SlidableOvalAnchor(IOvalAnchorableFigure f, PrecisionPoint p) {
		super((IFigure) f, p);
	}

	protected Rectangle getBox() {
		Rectangle box = ((IOvalAnchorableFigure) getOwner()).getOvalBounds().getCopy();
		getOwner().translateToAbsolute(box);
		return box;
	}

	/**
	 * Where the line through both references crosses the ellipse inscribed in the box.
	 */
	public PointList getIntersectionPoints(Point ownReference, Point foreignReference) {
		PointList result = new PointList();
		Rectangle box = getBox();
		double a = box.width / 2.0;
		double b = box.height / 2.0;
		if (a <= 0 || b <= 0)
			return result;
		double cx = box.x + a;
		double cy = box.y + b;
		double px = ownReference.x - cx;
		double py = ownReference.y - cy;
		double dx = foreignReference.x - ownReference.x;
		double dy = foreignReference.y - ownReference.y;
		double qa = dx * dx / (a * a) + dy * dy / (b * b);
		double qb = 2 * (px * dx / (a * a) + py * dy / (b * b));
		double qc = px * px / (a * a) + py * py / (b * b) - 1;
		if (qa == 0)
			return result;
		double disc = qb * qb - 4 * qa * qc;
		if (disc < 0)
			return result;
		double root = Math.sqrt(disc);
		double t1 = (-qb - root) / (2 * qa);
		double t2 = (-qb + root) / (2 * qa);
		result.addPoint(new PrecisionPoint(ownReference.x + t1 * dx, ownReference.y + t1 * dy));
		if (disc > 0)
			result.addPoint(new PrecisionPoint(ownReference.x + t2 * dx, ownReference.y + t2 * dy));
		return result;
	}
}
