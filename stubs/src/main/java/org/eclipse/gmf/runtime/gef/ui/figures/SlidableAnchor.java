/*
 * Stand-in for the Eclipse GMF runtime class org.eclipse.gmf.runtime.gef.ui.figures.SlidableAnchor
 * (GMF is not served by any registry): a slidable anchor that follows the owner's polygon
 * outline when the owner is an IPolygonAnchorableFigure, else its box.
 */
package org.eclipse.gmf.runtime.gef.ui.figures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gmf.runtime.draw2d.ui.figures.BaseSlidableAnchor;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IPolygonAnchorableFigure;

public class SlidableAnchor extends BaseSlidableAnchor {

	public SlidableAnchor() {
	}

	public SlidableAnchor(IFigure f) {
		super(f);
	}

	public SlidableAnchor(IFigure f, PrecisionPoint p) {
		super(f, p);
	}

	protected PointList getPolygonPoints() {
		if (getOwner() instanceof IPolygonAnchorableFigure) {
			PointList pts = ((IPolygonAnchorableFigure) getOwner()).getPolygonPoints().getCopy();
			getOwner().translateToAbsolute(pts);
			return pts;
		}
		return super.getPolygonPoints();
	}
}
