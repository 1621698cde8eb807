/*
 * Stand-in for the Eclipse GMF runtime figure
 * org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeDiamondFigure (GMF is not served by
 * any registry): a diamond touching the middle of each side of its bounds.
 */
package org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class GeoShapeDiamondFigure extends GeoShapePolygonFigure {

	public GeoShapeDiamondFigure(int preferredWidth, int preferredHeight, int spacing) {
		super(preferredWidth, preferredHeight, spacing);
	}

	protected PointList calculatePoints(Rectangle rect) {
		Rectangle r = drawable(rect);
		int cx = r.x + r.width / 2;
		int cy = r.y + r.height / 2;
		return closed(cx, r.y, r.right(), cy, cx, r.bottom(), r.x, cy);
	}
}
