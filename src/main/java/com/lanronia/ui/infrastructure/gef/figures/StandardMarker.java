/*
 * Enumerates small marker glyphs; each constant with a body overrides paint to draw into the given
 * rectangle, and a constant without a body inherits a paint that draws nothing. Border-style
 * markers call paintBorder with a PositionConstants mask to outline chosen edges, and the data
 * object markers first shrink the bounds with getInnerRectangle. isExpandable and invert support
 * toggling between the collapsed and expanded glyphs. Fill colors are changed between pushState
 * and popState, so the caller's Graphics state is restored afterwards.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Standard set of markers
 * 
 *
 */
public enum StandardMarker
{ 
	 None(), 
	 /**
	  * Draws a plus sign 5 pixels in from each edge; for 0,0 20x20 the lines run from 5,10 to
	  * 15,10 and from 10,5 to 10,15.
	  */
	 Collapsed()
	{
		public void paint(Graphics graphics, Rectangle rectangle, int borders)
		{
			paintBorder(graphics, rectangle, borders);

			int LeftInset = rectangle.x + 5;
			int RightInset = rectangle.x + rectangle.width - 5;
			int xMid = rectangle.x + rectangle.width/2;
			int TopInset = rectangle.y + 5;
			int BottomInset = rectangle.y + rectangle.height - 5;
			int yMid = rectangle.y + rectangle.height/2;

			graphics.drawLine(new Point(LeftInset, yMid), new Point(RightInset, yMid));
			graphics.drawLine(new Point(xMid, TopInset), new Point(xMid, BottomInset));
		}			
	},
	 /**
	  * Paints exactly the same edges and plus sign as Collapsed.
	  */
	 Global()
	{
			public void paint(Graphics graphics, Rectangle rectangle, int borders)
			{
				paintBorder(graphics, rectangle, borders);

				int LeftInset = rectangle.x + 5;
				int RightInset = rectangle.x + rectangle.width - 5;
				int xMid = rectangle.x + rectangle.width/2;
				int TopInset = rectangle.y + 5;
				int BottomInset = rectangle.y + rectangle.height - 5;
				int yMid = rectangle.y + rectangle.height/2;

				graphics.drawLine(new Point(LeftInset, yMid), new Point(RightInset, yMid));
				graphics.drawLine(new Point(xMid, TopInset), new Point(xMid, BottomInset));
			}			
	},
	 Reusable()
	{
		public void paint(Graphics graphics, Rectangle rectangle, int borders)
		{
			// Draws two nested outlines. The outer one uses width - 1, so its right and bottom
			// edges fall inside the rectangle. The inner one starts 3 pixels in, and its size of
			// width - 7 leaves it 3 pixels short of the outer right edge as well.
			graphics.drawRectangle(rectangle.x, rectangle.y, rectangle.width - 1, rectangle.height - 1);
			graphics.drawRectangle(rectangle.x + 3, rectangle.y + 3, rectangle.width -7, rectangle.height - 7);

			// The plus sign is inset 7 pixels, so it stays inside the inner outline.
			int LeftInset = rectangle.x + 7;
			int RightInset = rectangle.x + rectangle.width - 7;
			int xMid = rectangle.x + rectangle.width/2;
			int TopInset = rectangle.y + 7;
			int BottomInset = rectangle.y + rectangle.height - 7;
			int yMid = rectangle.y + rectangle.height/2;

			graphics.drawLine(new Point(LeftInset, yMid), new Point(RightInset, yMid));
			graphics.drawLine(new Point(xMid, TopInset), new Point(xMid, BottomInset));
		}			
	},
	 Expanded()
	{
		// Draws only the horizontal bar of the Collapsed plus, which gives a minus sign.
		public void paint(Graphics graphics, Rectangle rectangle, int borders)
		{
			paintBorder(graphics, rectangle, borders);

			int LeftInset = rectangle.x + 5;
			int RightInset = rectangle.x + rectangle.width - 5;
			int yMid = rectangle.y + rectangle.height/2;

			graphics.drawLine(new Point(LeftInset, yMid), new Point(RightInset, yMid));
		}			
	}, 
	 Loop()
	{
		public void paint(Graphics graphics, Rectangle rectangle, int borders)
		{
		    graphics.setLineWidth(1);
			// SWT arcs start at 3 o'clock and sweep counterclockwise for positive angles, so
			// starting at -65 degrees and sweeping 315 leaves a 45 degree gap.
			graphics.drawArc(rectangle.x, rectangle.y, rectangle.width - 2, rectangle.height - 2, -65, 315);
			graphics.pushState();

			int iRad = rectangle.width/3;
			
			graphics.popState();
			// The two lines meet at x + width/3, two pixels above the bottom; for width 18 one
			// runs from x + 1 to x + 6 and the other runs down from y + 12.
			graphics.drawLine(new Point(rectangle.x + 1, rectangle.bottom() - 2), new Point(rectangle.x + iRad, rectangle.bottom() - 2));
			graphics.drawLine(new Point(rectangle.x + iRad, rectangle.y + (iRad * 2)), new Point(rectangle.x + iRad, rectangle.bottom() - 2));
		}			
	},
	 MultipleInstanceParallel()
	{
		public void paint(Graphics graphics, Rectangle rectangle, int borders)
		{
	          graphics.pushState();
            
            // Initialize
            float unit = rectangle.width/9.0f; 
            int lineWidth = Math.round(unit*2.0f); 

			// fill three columns
			graphics.setBackgroundColor(ColorConstants.black);
			// A unit is one ninth of the width and each bar is two units wide; for width 18 the
			// bars are 4 wide at x + 2, x + 7 and x + 13 and reach from y + 2 to the bottom.
			graphics.fillRectangle(Math.round(rectangle.x + unit), rectangle.y + 2, lineWidth, rectangle.height - 2);
			graphics.fillRectangle(Math.round(rectangle.x + 3f * unit + 1), rectangle.y + 2, lineWidth, rectangle.height - 2);
			graphics.fillRectangle(Math.round(rectangle.x + 6f * unit + 1), rectangle.y + 2, lineWidth, rectangle.height - 2);
			
			graphics.popState();

		}			
	},
    MultipleInstanceSequential()
    {
        public void paint(Graphics graphics, Rectangle rectangle, int borders)
        {
            graphics.pushState();
            
            // Initialize
            float unit = rectangle.width/9.0f; 
            int lineWidth = Math.round(unit*2.0f);
 
            graphics.setBackgroundColor(ColorConstants.black);
            // Draws three horizontal bars, each lineWidth tall and height * 2 + 2 long, starting
            // five bar widths left of the rectangle; for width 18 (unit 2, lineWidth 4) they sit
            // at y, y + 6 and y + 13.
            graphics.fillRectangle(rectangle.x - lineWidth * 5, Math.round(rectangle.y), rectangle.height*2 +2, lineWidth);
            graphics.fillRectangle(rectangle.x - lineWidth * 5, Math.round(rectangle.y + 3f * unit), rectangle.height*2 +2, lineWidth);
            graphics.fillRectangle(rectangle.x - lineWidth * 5, Math.round(rectangle.y + 4f * unit + 5), rectangle.height*2 +2, lineWidth);
            
            graphics.popState();
            
        }           
    },
	 AdHoc()
	{
		public void paint(Graphics graphics, Rectangle rectangle, int borders)
		{
			// The upper edge steps across in width/7 increments, with vertical offsets 0, -2, -4,
			// +2, +4, +2, 0 from y + width/3, forming a wave; the lower edge repeats it 4 pixels
			// lower.
			int iRad = rectangle.width/7;
			int iYCurve = rectangle.width/3;
			Point p1 = new Point(rectangle.x, rectangle.y + iYCurve);
			Point p2 = new Point(rectangle.x + iRad, rectangle.y + iYCurve - 2);
			Point p3 = new Point(rectangle.x + (2 * iRad), rectangle.y + iYCurve - 4);
			Point p4 = new Point(rectangle.x + (3 * iRad), rectangle.y + iYCurve + 2);
			Point p5 = new Point(rectangle.x + (4 * iRad), rectangle.y + iYCurve + 4);
			Point p6 = new Point(rectangle.x + (5 * iRad), rectangle.y + iYCurve + 2);
			Point p7 = new Point(rectangle.x + (6 * iRad), rectangle.y + iYCurve);

			Point p8 = p1.getTranslated(0, 4);
			Point p9 = p2.getTranslated(0, 4);
			Point p10 = p3.getTranslated(0, 4);
			Point p11 = p4.getTranslated(0, 4);
			Point p12 = p5.getTranslated(0, 4);
			Point p13 = p6.getTranslated(0, 4);
			Point p14 = p7.getTranslated(0, 4);

			graphics.pushState();

			// Setting the background to the foreground makes fillPolygon use the line color.
			graphics.setBackgroundColor(graphics.getForegroundColor());
			Polygon polygon = new Polygon();

			polygon.addPoint(p1);
			polygon.addPoint(p2);
			polygon.addPoint(p3);
			polygon.addPoint(p4);
			polygon.addPoint(p5);
			polygon.addPoint(p6);
			polygon.addPoint(p7);
			// The lower points are added right to left, so the outline goes around the band
			// without crossing itself.
			polygon.addPoint(p14);
			polygon.addPoint(p13);
			polygon.addPoint(p12);
			polygon.addPoint(p11);
			polygon.addPoint(p10);
			polygon.addPoint(p9);
			polygon.addPoint(p8);

			graphics.fillPolygon(polygon.getPoints());

			graphics.popState();
		}			
	},
	 Compensation() 
	{
		public void paint(Graphics graphics, Rectangle rectangle, int borders)
		{
			// Half the width sets both the width of each triangle and the height of its tip, so
			// the tips sit at mid-height only when the height equals the width; for 16x16 the left
			// triangle spans x 0 to 8 with its tip at 0,8, and the right one spans x 8 to 16.
			int iRad = rectangle.width/2;
			Point p1 = new Point(rectangle.x, rectangle.y + iRad);
			Point p2 = new Point(rectangle.x + iRad, rectangle.y);
			Point p3 = new Point(rectangle.x + iRad, rectangle.y + rectangle.height);

			Point p4 = new Point(p1.getTranslated(iRad, 0));
			Point p5 = new Point(p2.getTranslated(iRad, 0));
			Point p6 = new Point(p3.getTranslated(iRad, 0));

			// first poly (left triangle)
			graphics.pushState();

			graphics.setBackgroundColor(graphics.getForegroundColor());
			Polygon polygon = new Polygon();

			polygon.addPoint(p1);
			polygon.addPoint(p2);
			polygon.addPoint(p3);
			graphics.fillPolygon(polygon.getPoints());

			// next poly (right triangle)
			polygon.removeAllPoints();
			// The emptied polygon is reused for the right triangle, whose points are the left
			// triangle's shifted right by half the width.
			polygon.addPoint(p4);
			polygon.addPoint(p5);
			polygon.addPoint(p6);

			graphics.fillPolygon(polygon.getPoints());
			graphics.popState();
		}        
	},
	 Collection() 
	{
		public void paint(Graphics graphics, Rectangle rectangle, int borders)
		{
            graphics.pushState();
            
            // Initialize
            float unit = rectangle.width/9.0f; 
            int lineWidth = Math.round(unit*2.0f); 

            // fill three columns
            graphics.setBackgroundColor(ColorConstants.black);
            // The bars start at one, four and seven units and run from y + 4 to 5 pixels above the
            // bottom; for width 18 they sit at x + 2, x + 8 and x + 14, each 4 wide.
            graphics.fillRectangle(Math.round(rectangle.x + 1f * unit), rectangle.y + 4, lineWidth, rectangle.height - 9);
            graphics.fillRectangle(Math.round(rectangle.x + 4f * unit), rectangle.y + 4, lineWidth, rectangle.height - 9);
            graphics.fillRectangle(Math.round(rectangle.x + 7f * unit), rectangle.y + 4, lineWidth, rectangle.height - 9);

			graphics.popState();
		}			
    },
     OutputDataObject()
    {
        @Override
        public void paint(Graphics graphics, Rectangle bounds, int borders)
        {
            // Draws a right-pointing triangle in the shrunken area, with its tip on the right edge
            // half the inner width below the top and its base on the vertical through the middle.
            Rectangle rectangle = getInnerRectangle(bounds);
            int iRad = rectangle.width / 2;
            Point p1 = new Point(rectangle.x + rectangle.width, rectangle.y + iRad);
            Point p2 = new Point(rectangle.x + iRad, rectangle.y);
            Point p3 = new Point(rectangle.x + iRad, rectangle.y + rectangle.height);
            // first poly (triangle)
            graphics.pushState();

            graphics.setBackgroundColor(graphics.getForegroundColor());
            Polygon polygon = new Polygon();

            polygon.addPoint(p1);
            polygon.addPoint(p2);
            polygon.addPoint(p3);
            graphics.fillPolygon(polygon.getPoints());
            // draw rectangle
            
            int x = bounds.width / 3;
            int y = (bounds.width * 5) / 25;
            
            // getInnerRectangle returns the shared singleton, reset here after the triangle.
            // setSize followed by moving to its own bottom-left shifts the bar down by its new
            // height. For bounds 0,0 25x25 the inner area is 5,5 15x15, the triangle is 20,12 /
            // 12,5 / 12,20, and the bar is 8x5 at 5,10.
            rectangle = getInnerRectangle(bounds);
            rectangle.setSize(x,y);
            rectangle.setLocation(rectangle.getBottomLeft());
            graphics.drawRectangle(rectangle);
            graphics.fillRectangle(rectangle);
            graphics.popState();
        }
    },
    InputDataObject()
    {
        @Override
        public void paint(Graphics graphics, Rectangle bounds, int borders)
        {
            // Uses the same geometry as OutputDataObject, but the triangle and the bar are only
            // outlined, never filled.
            Rectangle rectangle = getInnerRectangle(bounds);
            int iRad = rectangle.width / 2;
            Point p1 = new Point(rectangle.x + rectangle.width, rectangle.y + iRad);
            Point p2 = new Point(rectangle.x + iRad, rectangle.y);
            Point p3 = new Point(rectangle.x + iRad, rectangle.y + rectangle.height);

            // first poly (triangle)
            graphics.pushState();
            graphics.setBackgroundColor(graphics.getForegroundColor());
            Polygon polygon = new Polygon();

            polygon.addPoint(p1);
            polygon.addPoint(p2);
            polygon.addPoint(p3);
            graphics.drawPolygon(polygon.getPoints());
            // draw rectangle
            
            int x = bounds.width / 3;
            int y = (bounds.width * 5) / 25;
            
            rectangle = getInnerRectangle(bounds);
            rectangle.setSize(x,y);
            rectangle.setLocation(rectangle.getBottomLeft());
            graphics.drawRectangle(rectangle);
            graphics.popState();
        }
    },
	/**
	 * Transaction, like None, has no body and so uses the empty default paint.
	 */
	Transaction();
	
	public boolean isExpandable()
	{
		if (equals(StandardMarker.Collapsed) || equals(StandardMarker.Expanded) || equals(StandardMarker.Reusable))
			return true;
			
		return false;			
	}

	public StandardMarker invert()
	{
		// Collapsed and Expanded swap; every other marker maps to None, including Reusable, even
		// though isExpandable counts it as expandable.
		if (equals(StandardMarker.Collapsed))
			return Expanded;
		else if (equals(StandardMarker.Expanded))
			return Collapsed;
		
		return None;
	}

	public void paint(Graphics graphics, Rectangle rectangle, int borders)
	{
		// markers without their own painting draw nothing
	}

	/**
	 * borders is a mask of PositionConstants: NORTH is top, EAST is right, SOUTH is bottom and
	 * WEST is left. Other bits select nothing here.
	 */
	protected void paintBorder(Graphics graphics, Rectangle rectangle, int borders)
	{
		// top
		if ((borders & PositionConstants.NORTH) != 0)
	      graphics.drawLine(new Point(rectangle.x, rectangle.y), new Point(rectangle.x + rectangle.width - 1, rectangle.y));

		// right
		if ((borders & PositionConstants.EAST) != 0)
			graphics.drawLine(new Point(rectangle.x + rectangle.width - 1, rectangle.y), new Point(rectangle.x + rectangle.width - 1, rectangle.y + rectangle.height - 1));
				
		// bottom
		if ((borders & PositionConstants.SOUTH) != 0)				
			graphics.drawLine(new Point(rectangle.x + rectangle.width - 1, rectangle.y + rectangle.height - 1), new Point(rectangle.x, rectangle.y + rectangle.height - 1));

		// left
		if ((borders & PositionConstants.WEST) != 0)			
			graphics.drawLine(new Point(rectangle.x, rectangle.y + rectangle.height - 1), new Point(rectangle.x, rectangle.y));
	}

	/**
	 * Shrinks every side by a fifth of the width, using the width for the vertical shrink too, so
	 * for width 25 each side moves in by 5. The result is Rectangle.SINGLETON itself, so it is
	 * shared and must be used before the next call or any other use of SINGLETON.
	 */
	protected Rectangle getInnerRectangle(Rectangle bounds)
	{
        int shrink = bounds.width/5;
		Rectangle.SINGLETON.setBounds(bounds);
		return Rectangle.SINGLETON.shrink(shrink, shrink);
	}
}
