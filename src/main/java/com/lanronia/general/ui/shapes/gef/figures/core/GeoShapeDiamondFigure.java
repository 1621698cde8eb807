/*
 * Draws a diamond as a polygon. The inherited calculatePoints turns the bounds into vertices, and
 * GeoShapeHelper paints them using this figure's own GeoShapeProperty. Every paint is gated by
 * GeoShapeHelper.paintFigure, applies the property with setGraphics, and always ends with the
 * reset in finally.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

/**
 * DiamondFigure
 */
public class GeoShapeDiamondFigure 
    extends org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeDiamondFigure
    implements IGeoShapeFigure
{
	private GeoShapeProperty property = new GeoShapeProperty();

    public GeoShapeDiamondFigure(int preferredWidth, int preferredHeight, int d) {
        super(preferredWidth, preferredHeight, d);
        // Polygon shapes set JOIN_ROUND here. The ellipse, cylinder and rectangle figures keep
        // the property's default.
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
        // When this returns false, nothing is drawn and the Graphics is left untouched.
        if (GeoShapeHelper.paintFigure(property)) {
            try {
                GeoShapeHelper.setGraphics(g, property);
                // A copy of the bounds is passed, so any change calculatePoints makes to the
                // rectangle leaves the figure's real bounds as they are.
                GeoShapeHelper.paintPolygon(g, property, calculatePoints(getBounds().getCopy()));
            } finally {
            	GeoShapeHelper.resetGraphcis(g, property);
            }
        }
    }  
}
