/*
 * Enumerates event markers; each constant except None overrides the package-level paint to draw
 * its own symbol with draw2d into the given bounds, and the base paint draws nothing. Most
 * painters start from getInnerRectangle, which insets the bounds by a fifth of their width and
 * hands back the shared Rectangle.SINGLETON, so a painter must finish with that rectangle before
 * anything else resets it. Painters that fill shapes copy the foreground color into the background
 * inside pushState/popState, because fills use the background color and the pop restores the
 * caller's colors. The static toArray methods turn constants into name strings, caching the full
 * list.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public enum EventType
{
    /**
     * None inherits the empty base paint, so no marker is drawn for it.
     */
    None,          
    Message        
    {                   
        @Override       
        /*package*/ void paint(Graphics graphics, Rectangle bounds)
        {
            // r aliases the shared SINGLETON, so shrinking it leaves the caller's bounds alone.
            // Both insets come from the width: for bounds 48 by 48, x = 9 and y = 14, leaving a 30
            // by 20 envelope.
            Rectangle r = Rectangle.SINGLETON.setBounds(bounds);
            final int x = bounds.width / 5;
            final int y = (bounds.width * 7) / 24;
            r.shrink(x, y);
            graphics.drawRectangle(r);

            // Draw a 'V' in the mail:
            
            Point p1 = new Point(r.x + (r.width / 2), r.bottom() - (r.height * 5 / 9));
            // The apex sits at the horizontal middle, 5/9 of the height above the bottom; with a
            // 20-high envelope that is 11 up (100 / 9), at y + 9, so the lines from the two top
            // corners meet just above the middle.
            graphics.drawLine(r.getTopLeft(), p1);
            graphics.drawLine(r.getTopRight(), p1);
        }
    },  

    Timer
    {
        //ticks - the number of ticks to draw the clock face
        final private static int _TICKS = 12;           //number of ticks
        //these constants determine the size of the ticks on the clock face
        final private static int _TICKDIAMETERS = 6;    //diameters in a 360 degree circle
        // Six diameters spaced by pi/6 (30 degrees) give twelve tick ends over a full turn.
        final private static double _TICKRADIANS = Math.PI / _TICKDIAMETERS;
                        
        @Override
        /*package*/ void paint(Graphics graphics, Rectangle bounds) 
        {
            Rectangle r = getInnerRectangle(bounds);
            
            //draw the face
            graphics.drawArc(r, r.width, 360);

            //tick locations
            int iRad = r.width / 2;
            Point p1 = new Point(r.x + iRad, r.y + iRad);
            Point p2 = new Point(), p3 = new Point();
            // Each pass draws one whole diameter: p2 lies on the circle at angle * 30 degrees (y
            // is subtracted because screen y grows downward) and p3 is p2 mirrored through the
            // center p1, so six passes cover twelve positions.
            for(double angle = 0; angle < _TICKDIAMETERS; angle++)
            {
                p2.x = p1.x + (int)(iRad * Math.cos(angle * _TICKRADIANS));
                p2.y = r.y + iRad - (int)(iRad * Math.sin(angle * _TICKRADIANS));
                p3.x = p1.x - (p2.x - p1.x);
                p3.y = p1.y - (p2.y - p1.y);
                graphics.drawLine(p2, p3);
            }

            //clear center of clock
            graphics.pushState();
            // Painting the center in the background color erases the inner part of every diameter,
            // leaving only short ticks at the rim. For a 30-wide face iRad = 15, the oval is inset
            // by 5 and is 19 pixels across (30 - 10 - 1).
            graphics.setForegroundColor(graphics.getBackgroundColor());
            graphics.fillOval(
                r.x + (iRad/3), r.y + (iRad/3), 
                r.width - ((iRad/3) * 2) - 1, r.height - ((iRad/3) * 2) - 1);
            graphics.popState();

            //hands (the first one at 78 degrees)
            p2.x = p1.x + (int)(iRad * Math.cos(1.361356816555577));
            // This hand's end is shifted iRad/8 pixels down from the point on the circle.
            p2.y = r.y + (iRad + iRad/8) - (int)(iRad * Math.sin(1.361356816555577));
            graphics.drawLine(p1, p2);
            // The second hand points right along the horizontal radius and is half its length.
            p2.x = p1.x + (iRad/2);
            p2.y = r.y + iRad;
            graphics.drawLine(p1, p2);
        }
    },

    Error 
    {
        @Override
        /*package*/ void paint(Graphics graphics, Rectangle bounds)
        {
            Rectangle r = getInnerRectangle(bounds);
            int iRad = r.width / 2;
            Point p1 = new Point(r.x + iRad, r.y + iRad);
            // The six outline points pair up as mirror images through the center p1 (p2 with p5,
            // p3 with p6, p4 with p7), so the filled polygon is point-symmetric; they are added in
            // the order p4, p3, p5, p7, p6, p2.
            Point p2 = new Point(p1.x - r.width / 5, p1.y - r.width / 8);
            Point p3 = new Point(p1.x - (r.width * 3) / 10, p1.y - (r.width * 7) / 18);
            Point p4 = new Point(p1.x - (r.width * 2) / 5, p1.y + (r.width * 2) / 4);
            Point p5 = new Point(p1.x + r.width / 5, p1.y + r.width / 8);
            Point p6 = new Point(p1.x + (r.width * 3) / 10, p1.y + (r.width * 7) / 18);
            Point p7 = new Point(p1.x + (r.width * 2) / 5, p1.y - (r.width * 2) / 4);

            graphics.pushState();
            graphics.setBackgroundColor(graphics.getForegroundColor());
            Polygon polygon = new Polygon();
            polygon.addPoint(p4);
            polygon.addPoint(p3);
            polygon.addPoint(p5);
            polygon.addPoint(p7);
            polygon.addPoint(p6);
            polygon.addPoint(p2);
            graphics.fillPolygon(polygon.getPoints());
            graphics.popState();            
        }
    },

    Cancel
    {
        @Override
        /*package*/ void paint(Graphics graphics, Rectangle bounds)
        {
            Rectangle r = getInnerRectangle(bounds);

            //draw the X
            graphics.pushState();
            // The width of 4 is scoped by pushState/popState so later painting keeps the caller's
            // width; the two diagonals run corner to corner across the inner rectangle.
            graphics.setLineWidth(4);
            graphics.drawLine(r.getTopLeft(), r.getBottomRight());
            graphics.drawLine(r.getTopRight(), r.getBottomLeft());
            graphics.popState();        
        }
    },

    Compensation 
    {
        /*
         * The figure is two filled triangles side by side.
         */
        @Override
        /*package*/ void paint(Graphics graphics, Rectangle bounds)
        {
            Rectangle r = getInnerRectangle(bounds);
            // The vertical middle is taken from half the width, so the triangles are symmetric
            // only for square bounds. Each triangle points left, apex on the left edge and base on
            // the center line; the copy shifted by iRad puts its base on the right edge.
            int iRad = r.width / 2;   // Radius
           
            Point p1 = new Point(r.x, r.y + iRad);
            Point p2 = new Point(r.x + iRad, r.y);
            Point p3 = new Point(r.x + iRad, r.y + r.height);

            // Move all the points to the right, so we have two triangles:
            Point p4 = new Point(p1.getTranslated(iRad, 0));
            Point p5 = new Point(p2.getTranslated(iRad, 0));
            Point p6 = new Point(p3.getTranslated(iRad, 0));

            graphics.pushState();
            graphics.setBackgroundColor(graphics.getForegroundColor());
            Polygon polygon = new Polygon();
            polygon.addPoint(p1);
            polygon.addPoint(p2);
            polygon.addPoint(p3);
            graphics.fillPolygon(polygon.getPoints());
            // Clearing the points lets the same Polygon hold the second triangle.
            polygon.removeAllPoints();
            polygon.addPoint(p4);
            polygon.addPoint(p5);
            polygon.addPoint(p6);
            graphics.fillPolygon(polygon.getPoints());
            graphics.popState();           
        }
    },

    Rule 
    {    
        @Override
        /*package*/ void paint(Graphics graphics, Rectangle bounds)
        {
            Rectangle r = Rectangle.SINGLETON.setBounds(bounds);
            final int y = bounds.width / 5;
            // The insets are swapped relative to Message: a fifth of the width vertically and 7/24
            // of it horizontally, giving a sheet taller than it is wide.
            final int x = (bounds.width * 7) / 24;
            r.shrink(x, y);
            // Five lines are drawn one step apart starting a step below the top; for a height of
            // 30, step = 6 and the lines fall at 6 through 30, so the last one lies on the bottom
            // edge.
            int step = (r.height / 5);
            
            graphics.drawRectangle(r);
            
            Point startPoint = r.getTopLeft();
            Point endPoint = r.getTopRight();
            // getTopLeft and getTopRight return new points, so moving them 4 pixels inward leaves
            // r unchanged.
            startPoint.x += 4;
            endPoint.x -= 4;
            
            for (int i = 0; i < 5; i++){
            	startPoint.y += step;
            	endPoint.y += step;
            	graphics.drawLine(startPoint, endPoint);
            }
        }
    },

    Terminate
    {
        @Override
        /*package*/ void paint(Graphics graphics, Rectangle bounds)
        {
            Rectangle r = getInnerRectangle(bounds);

            //fill the circle
            graphics.pushState();
            graphics.setBackgroundColor(graphics.getForegroundColor());
            // Filling the inner square with the swapped color gives a solid disc.
            graphics.fillOval(r);
            graphics.popState();            
        }
    },

    Link 
    {    
        @Override
        /*package*/ void paint(Graphics graphics, Rectangle bounds) 
        {
            Rectangle r = getInnerRectangle(bounds);

            // Points for the triangle:
            int iRad = r.width / 2;
            // The triangle points right: apex at the middle of the right edge, base on the
            // vertical center line.
            Point p1 = new Point(r.x + r.width, r.y + iRad);
            Point p2 = new Point(r.x + iRad, r.y);
            Point p3 = new Point(r.x + iRad, r.y + r.height);

            // Fill the triangle:
            graphics.pushState();
            graphics.setBackgroundColor(graphics.getForegroundColor());
            Polygon polygon = new Polygon();
            polygon.addPoint(p1);
            polygon.addPoint(p2);
            polygon.addPoint(p3);
            graphics.fillPolygon(polygon.getPoints());
            
            // Add the rectangle:
            final int x = bounds.width / 3;
            final int y = (bounds.width * 5) / 25;
            // This call returns the same SINGLETON as r, so r is resized too and must not be used
            // after it. For bounds 50 wide the inner square starts 10 in; the bar is 16 by 10 and,
            // moved down by its own height, spans y + 20 to y + 30 and x + 10 to x + 26, through
            // the triangle's middle and past its base at x + 25.
            Rectangle rect = getInnerRectangle(bounds);
            rect.setSize(x, y);
            rect.setLocation(rect.getBottomLeft());
            graphics.drawRectangle(rect);
            graphics.fillRectangle(rect);
            graphics.popState();
        }
    },

    Multiple 
    {    
        @Override
        /*package*/ void paint(Graphics graphics, Rectangle bounds)
        {
            Rectangle r = getInnerRectangle(bounds);
            
            graphics.pushState();
            
            r.shrink(2, 2);

            int iRad = r.width / 2;
            // Two equal-height triangles are filled: the first points up with its base at 7/8 of
            // the height, the second reuses the points flipped, base at 1/4 of the height and apex
            // that height below. For a 26-high r the first spans y to y + 22 and the second y + 6
            // to y + 28.
            Point p1 = new Point(r.x, r.y + ((r.height * 7) / 8));
            Point p2 = new Point(p1.x + r.width, p1.y);
            Point p3 = new Point(p1.x + iRad, r.y);
            int height = p1.y - p3.y;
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
    ;
    
    
    //--------------------------------------------------------------------------------
    //Public
    //--------------------------------------------------------------------------------   
    
    public static String[] toArray()
    {
        // The array is built on the first call from values(), so it lists names in declaration
        // order and is reused afterwards.
        if( array == null )
        {
            array = toArray(EventType.values());
        }
        return array.clone();    //we return a clone to avoid corruption
    }
    
    public static String[] toArray(EventType[] values)
    {
        String[] newArray = null;
        // An empty input yields null rather than an empty array, so callers passing a possibly
        // empty array must check. Each entry is the constant's toString, which none of these
        // constants override, so it is the declared name.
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
        // For bounds 50 wide, shrink = 10 and the result is 30 wide; the height also loses 10 per
        // side, so non-square bounds stay non-square.
        int shrink = bounds.width / 5;
        Rectangle.SINGLETON.setBounds(bounds);
        
        return Rectangle.SINGLETON.shrink(shrink, shrink);
    }
    
    //--------------------------------------------------------------------------------
    //Private
    //-------------------------------------------------------------------------------- 
    private static volatile String[] array = null;    
}
