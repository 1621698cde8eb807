/*
 * A rectangle figure whose painting is done by GeoShapeHelper.paintRectangle, driven by a
 * GeoShapeProperty that it owns and exposes through IGeoShapeFigure.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;

public class GeoShapeRectangleFigure
		extends org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeRectangleFigure
		implements IGeoShapeFigure {
	private GeoShapeProperty property = new GeoShapeProperty();
	public GeoShapeRectangleFigure(int width, int height, int spacing) {
		super(width, height, spacing);
	}
	public GeoShapeProperty getGeoShapeProperty() {
		return property;
	}
	 /**
     * @see org.eclipse.draw2d.IFigure#paint(org.eclipse.draw2d.Graphics)
     */
    protected void paintFigure(Graphics g) {
    	if(GeoShapeHelper.paintFigure(property)){     	
	    	try {
				GeoShapeHelper.setGraphics(g, property);			    	
				// With line width 1 and bounds (0,0,100,40), the fill covers the full bounds and
				// the outline is drawn at (0,0,99,39); finally restores state even on an
				// exception.
				GeoShapeHelper.paintRectangle(g, property, getBounds());
	    	} finally {
		    	GeoShapeHelper.resetGraphcis(g, property);
	    	}
    	}
    }
}
