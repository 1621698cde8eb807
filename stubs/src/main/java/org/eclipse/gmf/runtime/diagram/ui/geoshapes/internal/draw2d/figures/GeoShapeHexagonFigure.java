/*
 * Stand-in for the Eclipse GMF runtime figure
 * org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeHexagonFigure (GMF is not served by
 * any registry): a hexagon with flat top and bottom and points at the middle of the left and right sides.
 */
package org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class GeoShapeHexagonFigure extends GeoShapePolygonFigure {

	public GeoShapeHexagonFigure(int preferredWidth, int preferredHeight, int spacing) {
		super(preferredWidth, preferredHeight, spacing);
	}

	protected PointList calculatePoints(Rectangle rect) {
		Rectangle r = drawable(rect);
		int quarter = r.width / 4;
		int cy = r.y + r.height / 2;
		return closed(r.x + quarter, r.y, r.right() - quarter, r.y, r.right(), cy, r.right() - quarter, r.bottom(),
				r.x + quarter, r.bottom(), r.x, cy);
	}
}
