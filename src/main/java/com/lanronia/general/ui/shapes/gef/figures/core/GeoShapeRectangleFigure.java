/*
 * Draws a plain rectangle in the figure bounds using the GMF rectangle figure, styled by this
 * figure's own GeoShapeProperty. paintFigure paints only when GeoShapeHelper.paintFigure allows
 * it. It applies the property to the Graphics, paints, and resets the Graphics in finally.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;

/**
 * Base Rectangle shape figure.
 */
public class GeoShapeRectangleFigure 
    extends org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeRectangleFigure
    implements IGeoShapeFigure
{
	/**
	 * The line join keeps the property's default here; only the polygon figures switch to round.
	 */
	private GeoShapeProperty property = new GeoShapeProperty();	

    public GeoShapeRectangleFigure(int preferredWidth, int preferredHeight, int d) {
        super(preferredWidth, preferredHeight, d);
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
                GeoShapeHelper.paintRectangle(g, property, getBounds());
            } finally {
                // Runs even when paintRectangle throws.
                GeoShapeHelper.resetGraphcis(g, property);
            }
        }
    }
}
