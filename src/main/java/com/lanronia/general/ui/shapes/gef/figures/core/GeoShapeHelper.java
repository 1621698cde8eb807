/*
 * Static painting routines shared by the figures, each driven by one GeoShapeProperty. A caller
 * checks paintFigure, then calls setGraphics, one paint method and, in a finally block,
 * resetGraphcis. setGraphics pushes the Graphics state only for a customized line, and
 * resetGraphcis pops only under the same test. So customizedLine must not change between the two
 * calls, or the push and pop fall out of step. Each paint method fills before it outlines, so the
 * outline lands on top of the fill.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class GeoShapeHelper {

	/**
	 * Returns false only when neither an outline nor a fill is wanted, so the caller can skip
	 * painting entirely.
	 */
	public static boolean paintFigure(GeoShapeProperty property){
		if( !property.isCustomizedLine() && !property.isFillShape() ){
			return false;
		}
		return true;
	}

	/**
	 * Width, join and style are applied only for a customized line; otherwise the Graphics keeps
	 * whatever the caller had set.
	 */
	public static void setGraphics(Graphics g, GeoShapeProperty property){
		if( property.isCustomizedLine() ){
			g.pushState();
			g.setLineWidth( property.getLineWidth() );
			g.setLineJoin( property.getLineJoin() );
			g.setLineStyle( property.getLineStyle() );
		}
	}

	public static void resetGraphcis(Graphics g, GeoShapeProperty property){
		if( property.isCustomizedLine() ){			
			g.popState();
		}
	}

	public static void paintPolygon(Graphics g, GeoShapeProperty property, PointList points){
		// Fill comes first so the outline drawn after it is not painted over.
		if( property.isFillShape() ){
			g.fillPolygon( points );
		}
		if( property.isCustomizedLine() ){
			g.drawPolygon( points ); 			
		}
	}

	public static void paintEllipse(Graphics g, GeoShapeProperty property, Rectangle r){
		if( property.isFillShape() ){
			g.fillOval( r );
		}
		if( property.isCustomizedLine() ){
	    	// make line not to be cut by the bounds.
	    	g.drawOval( r.x + property.getLineWidth()/2, r.y + property.getLineWidth()/2, 
	    			r.width - property.getLineWidth(), r.height - property.getLineWidth() );
		}
	}

	public static void paintCylinder(Graphics g, GeoShapeProperty property, Rectangle r){
		// Oval
		int height = (int)( r.height * 0.25 );  	
		// The cap is a quarter of the height. For a height of 100 it is 25 tall, the middle block
		// starts at y+12 and is 76 tall (ending at y+88), and the lower arc box starts at y+74.
		// The block therefore runs from the cap's centre line to just past the arc's centre,
		// hiding the cap's lower half and the arc box's upper half.
		Rectangle ellipse = new Rectangle(r.x, r.y, r.width, height);      	
    	Rectangle middle = new Rectangle( r.x, r.y + height/2, r.width, r.height - height + 1);
    	Rectangle lowerArc = 
    		new Rectangle( r.x,	r.y + r.height - height - 1, r.width, height );		
    	if( property.isFillShape() ){
    		g.fillOval( ellipse );
    	}
    	
		// middle block
		if( property.isFillShape() ){
			g.fillRectangle( middle );	
		}
		
		// lower arc
		if( property.isFillShape() ){
			// A start of 180 and an extent of 180 degrees covers the lower half of the box, from
			// the left side through the bottom to the right side.
			g.fillArc( lowerArc, 180, 180 );
		}
    	
		// the upper ellipse
		if( property.isCustomizedLine() ){
	    	g.drawOval( ellipse.x + property.getLineWidth()/2, ellipse.y + property.getLineWidth()/2, 
	    			ellipse.width - property.getLineWidth(), ellipse.height - property.getLineWidth() );
		}
		
		// left vertical line
		if( property.isCustomizedLine() ){
			g.drawLine( middle.x, middle.y, middle.x, middle.y + middle.height );
		}
		
		// right vertical line
		if( property.isCustomizedLine() ){
			// The right line sits at x + width - 1 to stay within the bounds; unlike the cap, the
			// side lines and the lower arc are not inset by the line width.
			g.drawLine( middle.x + middle.width - 1, middle.y, middle.x + middle.width - 1 , middle.y + middle.height);
		}
		
		// lower arc
		if( property.isCustomizedLine() ){
			g.drawArc( lowerArc, 180, 180 );
		}
	}

	public static void paintRectangle(Graphics g, GeoShapeProperty property, Rectangle r){
		if( property.isFillShape() ){
			g.fillRectangle( r );
		}
		if( property.isCustomizedLine() ){
	    	// make line not to be cut by the bounds.
	    	g.drawRectangle( r.x + property.getLineWidth()/2, r.y + property.getLineWidth()/2, 
	    			r.width - property.getLineWidth(), r.height - property.getLineWidth() );
		}
	}

	public static void paintRoundedRectangle(Graphics g, GeoShapeProperty property, Rectangle r, int cornerRadius){
    	// Only the outline uses this rectangle inset by half the line width; the fill covers the
    	// full bounds, and both use the same corner radius.
    	Rectangle insideRect = new Rectangle( r.x + property.getLineWidth()/2, r.y + property.getLineWidth()/2, 
    			r.width - property.getLineWidth(), r.height - property.getLineWidth() );
		if( property.isFillShape() ){
			g.fillRoundRectangle( r,  cornerRadius, cornerRadius );
		}
		if( property.isCustomizedLine() ){
			g.drawRoundRectangle( insideRect, cornerRadius, cornerRadius );
		}
	}	
}
