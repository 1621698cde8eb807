/*
 * Stand-in for the Eclipse GMF runtime figure
 * org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeRoundedRectangleFigure
 * (GMF is not served by any registry): a rectangle with rounded corners of the given radius.
 */
package org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures;

public class GeoShapeRoundedRectangleFigure extends GeoShapeFigure {

	private final int cornerRadius;

	public GeoShapeRoundedRectangleFigure(int preferredWidth, int preferredHeight, int spacing, int cornerRadius) {
		super(preferredWidth, preferredHeight, spacing);
		this.cornerRadius = cornerRadius;
	}

	public int getCornerRadius() {
		return cornerRadius;
	}
}
