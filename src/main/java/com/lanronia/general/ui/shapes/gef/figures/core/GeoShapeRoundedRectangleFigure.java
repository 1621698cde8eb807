/*
 * Draws a rounded rectangle in the figure bounds with this figure's own GeoShapeProperty. The
 * constructor passes spacing and radius to the GMF superclass. paintFigure reads the corner radius
 * back through the inherited getCornerRadius on each paint. The paint is gated, styled with
 * setGraphics, and reset in finally.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;

/**
 * RoundedRectangleFigure
 */
public class GeoShapeRoundedRectangleFigure 
    extends org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeRoundedRectangleFigure
    implements IGeoShapeFigure 
{
	private GeoShapeProperty property = new GeoShapeProperty();
	
    public GeoShapeRoundedRectangleFigure(int preferredWidth, int preferredHeight, int spacing, int radius) {
        super(preferredWidth, preferredHeight, spacing, radius);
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
                // The radius is read at paint time, so each paint uses whatever getCornerRadius
                // returns at that moment.
                GeoShapeHelper.paintRoundedRectangle(g, property, getBounds(), getCornerRadius());
            } finally {
                // Runs even when painting throws.
                GeoShapeHelper.resetGraphcis(g, property);
            }
        }
    }
}
