/*
 * Draws a pentagon as a polygon whose vertices calculatePoints derives from a copy of the bounds.
 * GeoShapeHelper paints them using this figure's own GeoShapeProperty. A round line join is set
 * once at construction. Each paint is gated, styled with setGraphics, and reset in finally.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

/**
 * PentagonFigure
 */
public class GeoShapePentagonFigure
    extends org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapePentagonFigure
    implements IGeoShapeFigure
{
	private GeoShapeProperty property = new GeoShapeProperty();
	
    public GeoShapePentagonFigure(int preferredWidth, int preferredHeight, int d)  {
        super(preferredWidth, preferredHeight, d);
        // As in the other polygon figures, the join is set before any paint.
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
				// Runs even if paintPolygon throws.
				GeoShapeHelper.resetGraphcis(g, property);
			}
		}
	}	
}
