/*
 * A pentagon figure that paints the superclass's calculated points through
 * GeoShapeHelper.paintPolygon. It uses a GeoShapeProperty that it owns and exposes through
 * IGeoShapeFigure.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;

public class GeoShapePentagonFigure
		extends org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapePentagonFigure
		implements IGeoShapeFigure {
	private GeoShapeProperty property = new GeoShapeProperty();
	public GeoShapePentagonFigure(int width, int height, int spacing) {
		super(width, height, spacing);
		// Line join value 2 replaces the default miter join for this polygon.
		property.setLineJoin(2);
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
				// The points are computed from a copy of the bounds, leaving the figure's
				// rectangle untouched; finally undoes setGraphics even if painting fails.
				GeoShapeHelper.paintPolygon(g, property, calculatePoints(getBounds().getCopy()));
	    	} finally {
		    	GeoShapeHelper.resetGraphcis(g, property);
	    	}
    	}
    }
}
