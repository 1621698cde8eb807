/*
 * A rounded-rectangle figure whose painting is done by GeoShapeHelper.paintRoundedRectangle,
 * driven by a GeoShapeProperty that it owns and exposes through IGeoShapeFigure.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;

public class GeoShapeRoundedRectangleFigure
		extends org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeRoundedRectangleFigure
		implements IGeoShapeFigure {
	private GeoShapeProperty property = new GeoShapeProperty();
	public GeoShapeRoundedRectangleFigure(int width, int height, int spacing,
			int radius) {
		super(width, height, spacing, radius);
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
				// The superclass's getCornerRadius supplies the radius for both fill and outline.
				// Painting is skipped when neither flag is set, and finally pops any pushed state.
				GeoShapeHelper.paintRoundedRectangle(g, property, getBounds(), getCornerRadius());
	    	} finally {
		    	GeoShapeHelper.resetGraphcis(g, property);
	    	}
    	}
    }	
}
