/*
 * Stand-in for the base of the Eclipse GMF polygon shape figures
 * (org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures; GMF is not served by any
 * registry): a shape whose outline is a closed polygon computed from its bounds, which
 * polygon anchors follow.
 */
package org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IPolygonAnchorableFigure;

public abstract class GeoShapePolygonFigure extends GeoShapeFigure implements IPolygonAnchorableFigure {

	public GeoShapePolygonFigure(int preferredWidth, int preferredHeight, int spacing) {
		super(preferredWidth, preferredHeight, spacing);
	}

	/**
	 * The closed outline (first point repeated last) of the shape drawn in the given rectangle.
	 */
	protected abstract PointList calculatePoints(Rectangle rect);

	public PointList getPolygonPoints() {
		return calculatePoints(getBounds().getCopy());
	}

	/**
	 * The drawable area of the rectangle: one pixel less wide and high, so a one-pixel outline
	 * on its right and bottom edges stays inside the bounds.
	 */
	static Rectangle drawable(Rectangle rect) {
		return new Rectangle(rect.x, rect.y, Math.max(0, rect.width - 1), Math.max(0, rect.height - 1));
	}

	static PointList closed(int... xy) {
		PointList pts = new PointList(xy.length / 2 + 1);
		for (int i = 0; i < xy.length; i += 2)
			pts.addPoint(xy[i], xy[i + 1]);
		pts.addPoint(xy[0], xy[1]);
		return pts;
	}
}
