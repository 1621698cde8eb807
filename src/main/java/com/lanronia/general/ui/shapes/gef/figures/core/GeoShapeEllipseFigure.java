/*
 * Draws an ellipse in the figure bounds using the GMF ellipse figure, styled by a GeoShapeProperty
 * owned by this figure. paintFigure paints only when GeoShapeHelper.paintFigure allows it. It
 * applies the property to the Graphics and paints, then resets the Graphics in finally.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;

/**
 * GeoShape Ellipse figure;
 */
public class GeoShapeEllipseFigure
	extends org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeEllipseFigure
    implements IGeoShapeFigure
{
	/**
	 * This figure keeps the property's default line join, unlike the polygon figures.
	 */
	private GeoShapeProperty property = new GeoShapeProperty();	
	
    public GeoShapeEllipseFigure(int prefWidth, int prefHeight, int d) {
        super(prefWidth, prefHeight, d);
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
                GeoShapeHelper.paintEllipse(g, property, getBounds());
            } finally {
                // Runs even if paintEllipse throws, so the Graphics is reset on every path past
                // the gate.
                GeoShapeHelper.resetGraphcis(g, property);
            }
        }
    }
}
