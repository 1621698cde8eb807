/*
 * Stand-in for the Eclipse GMF runtime figure
 * org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeEllipseFigure (GMF
 * is not served by any registry): an ellipse filling its bounds, which oval anchors follow.
 */
package org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IOvalAnchorableFigure;

public class GeoShapeEllipseFigure extends GeoShapeFigure implements IOvalAnchorableFigure {

	public GeoShapeEllipseFigure(int preferredWidth, int preferredHeight, int spacing) {
		super(preferredWidth, preferredHeight, spacing);
	}

	public Rectangle getOvalBounds() {
		return getBounds().getCopy();
	}
}
