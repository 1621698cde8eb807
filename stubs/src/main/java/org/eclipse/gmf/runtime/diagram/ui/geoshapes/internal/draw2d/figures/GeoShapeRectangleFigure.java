/*
 * Stand-in for the Eclipse GMF runtime figure
 * org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeRectangleFigure (GMF
 * is not served by any registry): a rectangle shape filling its bounds, with its
 * preferred size and spacing.
 */
package org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures;

public class GeoShapeRectangleFigure extends GeoShapeFigure {

	public GeoShapeRectangleFigure(int preferredWidth, int preferredHeight, int spacing) {
		super(preferredWidth, preferredHeight, spacing);
	}
}
