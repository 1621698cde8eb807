/*
 * Draws a cylinder using the GMF cylinder figure, with styling taken from this figure's own
 * GeoShapeProperty. On each paint, GeoShapeHelper first decides from the property whether to draw
 * at all. If it does, the property is applied to the Graphics, the cylinder is painted in the
 * figure bounds, and the Graphics is reset.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;

/**
 * Cylinder
 */
public class GeoShapeCylinderFigure 
    extends org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeCylinderFigure
    implements IGeoShapeFigure
{
	/**
	 * Each figure owns one property instance, which holds its styling state; callers change it
	 * through getGeoShapeProperty.
	 */
	private GeoShapeProperty property = new GeoShapeProperty();	

    public GeoShapeCylinderFigure(int preferredWidth, int preferredHeight, int d) {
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
        		GeoShapeHelper.paintCylinder(g, property, getBounds());
        	} finally {
        		// This sits in finally so the reset also runs when painting throws.
        		GeoShapeHelper.resetGraphcis(g, property);
        	}
        }
    }
}
