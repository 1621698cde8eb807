/*
 * Stand-in for the Eclipse GMF runtime figure
 * org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeOctagonFigure (GMF is not served by
 * any registry): an octagon: its bounds with the four corners cut off.
 */
package org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class GeoShapeOctagonFigure extends GeoShapePolygonFigure {

	public GeoShapeOctagonFigure(int preferredWidth, int preferredHeight, int spacing) {
		super(preferredWidth, preferredHeight, spacing);
	}

	protected PointList calculatePoints(Rectangle rect) {
		Rectangle r = drawable(rect);
		// 1 / (2 + sqrt 2) of each side is cut, as in a regular octagon
		int cx = (int) Math.round(r.width * 0.2929);
		int cy = (int) Math.round(r.height * 0.2929);
		return closed(r.x + cx, r.y, r.right() - cx, r.y, r.right(), r.y + cy, r.right(), r.bottom() - cy,
				r.right() - cx, r.bottom(), r.x + cx, r.bottom(), r.x, r.bottom() - cy, r.x, r.y + cy);
	}
}
