/*
 * A cylinder figure whose painting is done by GeoShapeHelper.paintCylinder, driven by a
 * GeoShapeProperty that it owns and exposes through IGeoShapeFigure.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;

public class GeoShapeCylinderFigure
		extends org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeCylinderFigure
		implements IGeoShapeFigure {
	private GeoShapeProperty property = new GeoShapeProperty();
	public GeoShapeCylinderFigure(int width, int height, int spacing) {
		super(width, height, spacing);
	}
	public GeoShapeProperty getGeoShapeProperty() {
		return property;
	}
	 /**
     * @see org.eclipse.draw2d.IFigure#paint(org.eclipse.draw2d.Graphics)
     */
    protected void paintFigure(Graphics g) {
    	// The superclass paintFigure is never called, so nothing is painted when neither flag is
    	// set. The finally block pops any pushed state even if painting throws.
    	if(GeoShapeHelper.paintFigure(property)){
	    	try {
				GeoShapeHelper.setGraphics(g, property);			    	
				GeoShapeHelper.paintCylinder(g, property, getBounds());
	    	} finally {
		    	GeoShapeHelper.resetGraphcis(g, property);
	    	}
    	}
    }
}
