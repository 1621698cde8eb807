/*
 * Stand-in for the Eclipse GMF runtime figure
 * org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapePentagonFigure (GMF is not served by
 * any registry): a pentagon standing on its base, apex at the top middle of its bounds.
 */
package org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class GeoShapePentagonFigure extends GeoShapePolygonFigure {

	public GeoShapePentagonFigure(int preferredWidth, int preferredHeight, int spacing) {
		super(preferredWidth, preferredHeight, spacing);
	}

	protected PointList calculatePoints(Rectangle rect) {
		Rectangle r = drawable(rect);
		// corners of a regular pentagon scaled to the bounds
		int shoulder = r.y + (int) Math.round(r.height * 0.38);
		int leftFoot = r.x + (int) Math.round(r.width * 0.19);
		int rightFoot = r.x + (int) Math.round(r.width * 0.81);
		return closed(r.x + r.width / 2, r.y, r.right(), shoulder, rightFoot, r.bottom(), leftFoot, r.bottom(), r.x,
				shoulder);
	}
}
