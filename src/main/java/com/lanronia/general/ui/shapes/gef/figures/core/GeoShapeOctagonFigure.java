/*
 * Draws an octagon as a polygon built by calculatePoints from a copy of the bounds. GeoShapeHelper
 * paints it with this figure's own GeoShapeProperty. The property gets a round line join at
 * construction. Painting happens only when GeoShapeHelper.paintFigure allows it, and the reset
 * runs in finally.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

/**
 * OctagonFigure
 */
public class GeoShapeOctagonFigure 
    extends org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeOctagonFigure 
    implements IGeoShapeFigure
{
	private GeoShapeProperty property = new GeoShapeProperty();

    public GeoShapeOctagonFigure(int preferredWidth, int preferredHeight, int d)  {
        super(preferredWidth, preferredHeight, d);
        // Set in the constructor, so the round join is in place before the first paint.
        property.setLineJoin(SWT.JOIN_ROUND);
    }

	@Override
	public GeoShapeProperty getGeoShapeProperty() {
		return property;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Figure#paintFigure(org.eclipse.draw2d.Graphics)
	 */
	protected void paintFigure(Graphics g) {
		if (GeoShapeHelper.paintFigure(property)) {
			try {
				GeoShapeHelper.setGraphics(g, property);
				GeoShapeHelper.paintPolygon(g, property, calculatePoints(getBounds().getCopy()));
			} finally {
				// Runs even when painting throws.
				GeoShapeHelper.resetGraphcis(g, property);
			}
		}
	}
}
