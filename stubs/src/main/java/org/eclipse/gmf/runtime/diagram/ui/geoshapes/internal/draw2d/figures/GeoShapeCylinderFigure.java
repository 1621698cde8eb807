/*
 * Stand-in for the Eclipse GMF runtime figure
 * org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeCylinderFigure (GMF
 * is not served by any registry): a cylinder shape filling its bounds, with its
 * preferred size and spacing.
 */
package org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures;

public class GeoShapeCylinderFigure extends GeoShapeFigure {

	public GeoShapeCylinderFigure(int preferredWidth, int preferredHeight, int spacing) {
		super(preferredWidth, preferredHeight, spacing);
	}
}
