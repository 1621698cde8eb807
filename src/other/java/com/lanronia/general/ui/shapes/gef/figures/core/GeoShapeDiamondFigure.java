/*
 * A diamond figure that paints its polygon through GeoShapeHelper.paintPolygon. It is driven by a
 * GeoShapeProperty that it owns and exposes through IGeoShapeFigure.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;

public class GeoShapeDiamondFigure
		extends org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures.GeoShapeDiamondFigure
		implements IGeoShapeFigure {
	private GeoShapeProperty property = new GeoShapeProperty();
	public GeoShapeDiamondFigure(int width, int height, int spacing) {
		super(width, height, spacing);
		// Replaces the default line join with value 2 for this figure's outline.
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
				// calculatePoints gets a copy of the bounds, so it cannot change the figure's own
				// rectangle. The finally block restores the Graphics state even if painting
				// throws.
				GeoShapeHelper.paintPolygon(g, property, calculatePoints(getBounds().getCopy()));
	    	} finally {
		    	GeoShapeHelper.resetGraphcis(g, property);
	    	}
    	}
    }
}
