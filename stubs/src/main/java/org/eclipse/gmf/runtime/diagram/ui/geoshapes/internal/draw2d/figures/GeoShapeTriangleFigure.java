/*
 * Stand-in for the Eclipse GMF runtime figure
 * org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeTriangleFigure (GMF is not served by
 * any registry): an upward triangle with its apex at the top middle of its bounds.
 */
package org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class GeoShapeTriangleFigure extends GeoShapePolygonFigure {

	public GeoShapeTriangleFigure(int side, int spacing) {
		super(side, side, spacing);
	}

	protected PointList calculatePoints(Rectangle rect) {
		Rectangle r = drawable(rect);
		return closed(r.x + r.width / 2, r.y, r.right(), r.bottom(), r.x, r.bottom());
	}
}
