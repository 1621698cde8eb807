/*
 * Draws a hexagon as a polygon. calculatePoints derives the vertices from a copy of the bounds,
 * and GeoShapeHelper paints them with this figure's GeoShapeProperty. The constructor sets a round
 * line join before any paint. Each paint is wrapped in setGraphics and a reset in finally.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

/**
 * HexagonFigure
 */
public class GeoShapeHexagonFigure 
    extends org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeHexagonFigure
    implements IGeoShapeFigure
{
	/**
	 * Per-figure styling state; getGeoShapeProperty hands out this same instance.
	 */
	private GeoShapeProperty property = new GeoShapeProperty();
	
    public GeoShapeHexagonFigure(int preferredWidth, int preferredHeight, int d)  {
        super(preferredWidth, preferredHeight, d);
        // The round line join is shared by all polygon-based figures.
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
        		// The copy protects the figure's own bounds from any change calculatePoints makes
        		// to the rectangle it receives.
        		GeoShapeHelper.paintPolygon(g, property, calculatePoints(getBounds().getCopy()));
        	} finally {
        		GeoShapeHelper.resetGraphcis(g, property);
        	}
        }
    }
}
