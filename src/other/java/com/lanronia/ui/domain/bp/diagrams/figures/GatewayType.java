/*
 * Enumerates gateway kinds; each constant except DataBasedWithoutMarker overrides paint to draw
 * its marker into the given bounds with draw2d line and fill calls. Every painter starts from
 * getInnerRectangle, which returns the shared Rectangle.SINGLETON inset by a fifth of the width,
 * then shrinks or expands it further for its own marker. Changes to line width and colors are
 * wrapped in pushState/popState so the caller's graphics state comes back unchanged. toArray lists
 * constant names, caching the full list.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public enum GatewayType
{
	// Data based gateway drawn without a marker.
    DataBasedWithoutMarker,
	// XOR
    DataBasedWithMarker
    {
        @Override
        /*package*/ void paint(Graphics graphics, Rectangle bounds)
        {
            Rectangle r = getInnerRectangle(bounds);
            // The X gets an extra width/7 inset per side: bounds 56 wide give an inner square of
            // 34 (56 - 2 * 11) and then 18 (34 - 2 * 8).
            r.shrink(bounds.width/7,bounds.width/7);
            graphics.pushState();
            graphics.setLineWidth(4);
            graphics.drawLine(r.getTopLeft(), r.getBottomRight());
            graphics.drawLine(r.getTopRight(), r.getBottomLeft());
            graphics.popState();
        }
    },
    
    // Represented by two circles around a six-pointed star.
    EventBased 
    {
        @Override
        /*package*/ void paint(Graphics graphics, Rectangle bounds)
        {
        	Rectangle r = getInnerRectangle(bounds);
            graphics.pushState();
        	// One ring follows the inner rectangle and a second sits 3 pixels further in; the
        	// further 4-pixel inset keeps the triangles off the inner ring.
        	graphics.drawArc(r, 0, 360);
	        r.shrink(3, 3);
	        graphics.drawArc(r, 0, 360);
	        r.shrink(4, 4);
            
            // The star is two overlapping triangles.
            int iRad = r.width / 2;
            // The second triangle reuses the same points flipped: its base moves to a quarter of
            // the height and its apex sits the first triangle's height below it, so the two
            // overlap.
            Point p1 = new Point(r.x, r.y + ((r.height * 7) / 8));
            Point p2 = new Point(p1.x + r.width, p1.y);
            Point p3 = new Point(p1.x + iRad, r.y);
            int height = p1.y - p3.y;
            // Fills use the background color, so it takes the foreground color until popState.
            graphics.setBackgroundColor(graphics.getForegroundColor());
            Polygon polygon = new Polygon();
            polygon.addPoint(p1);
            polygon.addPoint(p2);
            polygon.addPoint(p3);
            graphics.fillPolygon(polygon.getPoints());
            polygon.removeAllPoints();
            p1.y = r.y + ((r.height * 1) / 4);
            p2.y = p1.y;
            p3.x = r.x + iRad;
            p3.y = p1.y + height;
            polygon.addPoint(p1);
            polygon.addPoint(p2);
            polygon.addPoint(p3);
            graphics.fillPolygon(polygon.getPoints());
            graphics.popState();
        }
    },
    
    // Represented by a circle.
    Inclusive 
    {
        @Override
        /*package*/ void paint(Graphics graphics, Rectangle bounds)
        {
            Rectangle r = getInnerRectangle(bounds);
            // The 4-pixel inset pulls the 4-wide ring in from the inner rectangle.
            r.shrink(4,4);
            graphics.pushState();
            graphics.setLineWidth(4);
            graphics.drawArc(r, 0, 360);
            graphics.popState();
        }
    },
   
    // Represented by an asterisk ('X' and '+').
    Complex
    {
        @Override
        /*package*/ void paint(Graphics graphics, Rectangle bounds)
        {
            Rectangle r = getInnerRectangle(bounds);
            r.shrink(bounds.width / 7, bounds.width / 7);
            graphics.pushState();
            graphics.setLineWidth(4);
            graphics.drawLine(r.getTopLeft(), r.getBottomRight());
            graphics.drawLine(r.getTopRight(), r.getBottomLeft());
            // Expanding by 4 after the diagonals makes the '+' arms reach 4 pixels past the X's
            // square at each end; getTop, getBottom, getLeft and getRight return edge midpoints,
            // so the arms cross at the center.
            r.expand(4, 4);
            graphics.drawLine(r.getTop(), r.getBottom());
            graphics.drawLine(r.getLeft(), r.getRight());
            graphics.popState();
        }
    },
    
	// Represented by '+'.
    Parallel
    {
        @Override
        /*package*/ void paint(Graphics graphics, Rectangle bounds)
        {
            Rectangle r = getInnerRectangle(bounds);
            // The '+' uses a smaller width/9 inset than the X markers, so its arms reach further
            // toward the edges.
            r.shrink(bounds.width / 9, bounds.width / 9);
            graphics.pushState();
            graphics.setLineWidth(4);
            graphics.drawLine(r.getTop(), r.getBottom());
            graphics.drawLine(r.getLeft(), r.getRight());
            graphics.popState();
        }
    };
    

    //--------------------------------------------------------------------------------
    //Package
    //--------------------------------------------------------------------------------   
    
    /*package*/ void paint(Graphics graphics, Rectangle bounds)
    {
    }    

    /**
     * Returns the given bounds shrunk on every side by a fifth of their width.
     * The result is the shared {@link Rectangle#SINGLETON}.
     * 
     * @param bounds The bounds of the rectangle
     * @return The inner rectangle
     */
    protected Rectangle getInnerRectangle(Rectangle bounds)
    {
        // Bounds 40 wide give shrink = 8 and a 24-wide result; painters that keep shrinking or
        // expanding it are changing the shared SINGLETON.
        int shrink = bounds.width / 5;
        Rectangle.SINGLETON.setBounds(bounds);
        
        return Rectangle.SINGLETON.shrink(shrink, shrink);
    }
    
    //--------------------------------------------------------------------------------
    //Public
    //--------------------------------------------------------------------------------   
    
    public static String[] toArray()
    {
        // The array is built on the first call from values(), in declaration order, and reused
        // afterwards.
        if( array == null )
        {
            array = toArray(GatewayType.values());
        }
        return array.clone();    //we return a clone to avoid corruption
    }
    
    public static String[] toArray(GatewayType[] values)
    {
        String[] newArray = null;
        // An empty input yields null rather than an empty array; each entry is the constant's
        // toString, which none of these constants override, so it is the declared name.
        if (values.length > 0){
            newArray = new String[values.length]; 
            for (int i=0; i < values.length; i++){
                newArray[i] = values[i].toString();
            }
            return newArray;
        }
        return newArray;
    }
    
    //--------------------------------------------------------------------------------
    //Private
    //-------------------------------------------------------------------------------- 
    private static volatile String[] array = null;    
}
