/*
 * An ellipse figure whose painting is done by GeoShapeHelper.paintEllipse, driven by a
 * GeoShapeProperty that it owns and exposes through IGeoShapeFigure.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;

public class GeoShapeEllipseFigure
		extends org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeEllipseFigure
		implements IGeoShapeFigure {
	private GeoShapeProperty property = new GeoShapeProperty();
	public GeoShapeEllipseFigure(int width, int height, int spacing) {
		super(width, height, spacing);
	}
	public GeoShapeProperty getGeoShapeProperty() {
		return property;
	}
	 /**
     * @see org.eclipse.draw2d.IFigure#paint(org.eclipse.draw2d.Graphics)
     */
    protected void paintFigure(Graphics g) {
    	// The superclass painting is skipped. When neither fill nor outline is enabled, nothing is
    	// drawn, and the finally block pops any pushed state even on an exception.
    	if(GeoShapeHelper.paintFigure(property)){     	
	    	try {
				GeoShapeHelper.setGraphics(g, property);			    	
				GeoShapeHelper.paintEllipse(g, property, getBounds());
	    	} finally {
		    	GeoShapeHelper.resetGraphcis(g, property);
	    	}
    	}
    }
}
