/*
 * Draws a triangle as a polygon, built from a side length instead of a width and height.
 * calculatePoints derives the vertices from a copy of the bounds, and GeoShapeHelper paints them
 * with this figure's GeoShapeProperty. A round line join is set at construction. Each paint is
 * gated, styled, and reset in finally.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

/**
 * Triangle
 */
public class GeoShapeTriangleFigure 
    extends org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeTriangleFigure
    implements IGeoShapeFigure 
{
	private GeoShapeProperty property = new GeoShapeProperty();

    public GeoShapeTriangleFigure(int side, int d) {
        super(side, d);
        // The round join is in place before the first paint, as in the other polygon figures.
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
