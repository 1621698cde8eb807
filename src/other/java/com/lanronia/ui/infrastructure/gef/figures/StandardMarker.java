/*
 * Enumerates small box markers. Each constant overrides paint to draw its own glyph inside
 * rectangle r, while None and Transaction keep the empty base paint. Collapsed and Expanded also
 * draw the box sides chosen by the border bit flags through paintBorder; Independent draws its own
 * double frame instead. isExpandable and invert give the expand and collapse behaviour.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public enum StandardMarker
{
	None,

	Collapsed {
		@Override
		public void paint(Graphics graphics, Rectangle r, int border)
		{
			paintBorder(graphics, r, border);

			// Draws a plus whose arms stop 5 px in from each side; in a 15x15 box both arms run
			// from 5 to 10 through the middle at 7.
			int LeftInset = r.x + 5;
			int RightInset = r.x + r.width - 5;
			int xMid = r.x + r.width / 2;

			int TopInset = r.y + 5;
			int BottomInset = r.y + r.height - 5;
			int yMid = r.y + r.height / 2;
			
			graphics.drawLine(new Point(LeftInset, yMid), new Point(RightInset, yMid));
			graphics.drawLine(new Point(xMid, TopInset), new Point(xMid, BottomInset));
		}
	},

	Independent{
		@Override
		public void paint(Graphics graphics, Rectangle r, int border) 
		{
			// Ignores border, framing the box at its outer edge and again 3 px inside, then
			// drawing a plus inset by 7.
			graphics.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);
			graphics.drawRectangle(r.x + 3, r.y + 3, r.width - 7, r.height - 7);

			int LeftInset = r.x + 7;
			int RightInset = r.x + r.width - 7;
			int xMid = r.x + r.width / 2;

			int TopInset = r.y + 7;
			int BottomInset = r.y + r.height - 7;
			int yMid = r.y + r.height / 2;

			graphics.drawLine(new Point(LeftInset, yMid), new Point(RightInset, yMid));
			graphics.drawLine(new Point(xMid, TopInset), new Point(xMid, BottomInset));
		}
	},

	Expanded{
		@Override
		public void paint(Graphics graphics, Rectangle r, int border)
		{
			paintBorder(graphics, r, border);
			
			int LeftInset = r.x + 5;
			int RightInset = r.x + r.width - 5;
			int yMid = r.y + r.height / 2;
			graphics.drawLine(new Point(LeftInset, yMid), new Point(RightInset, yMid));
		}
	},

	Loop{
		@Override
		public void paint(Graphics graphics, Rectangle r, int border)
		{
			graphics.setLineWidth(1);
			// Draws an open circle starting at -65 degrees and sweeping 315, which leaves a
			// 45-degree gap; the two lines below add an arrowhead at the lower left.
			graphics.drawArc(r.x, r.y, r.width - 2, r.height - 2, -65, 315);
			graphics.pushState();
			
			int iRad = r.width / 3;

			graphics.popState();

			// iRad is a third of the width, so a width of 15 gives 5. That produces a foot along
			// bottom-2 from x+1 to x+5 and a stem at x+5 rising to y+10.
			graphics.drawLine(new Point(r.x + 1, r.bottom() - 2), new Point(r.x + iRad, r.bottom() - 2));
			graphics.drawLine(new Point(r.x + iRad, r.y + iRad * 2), new Point(r.x + iRad, r.bottom() - 2));
		}
	},

	MultipleInstance {
		@Override
		public void paint(Graphics graphics, Rectangle r, int border)
		{
			graphics.pushState();
			// The width is split into ninths: the bars start at 2 and 5 ninths and are each 2
			// ninths wide, so a width of 18 gives bars at x+4 and x+10, each 4 wide.
			float unit = r.width / 9f;
			int width = Math.round(unit * 2);
			graphics.setBackgroundColor(ColorConstants.black);
			graphics.fillRectangle(Math.round(r.x + 2 * unit), r.y + 2, width, r.height - 2);
			graphics.fillRectangle(Math.round(r.x + 5 * unit), r.y + 2, width, r.height - 2);
			graphics.popState();
		}
	},

	AdHoc {
		@Override
		public void paint(Graphics graphics, Rectangle r, int border) 
		{
			int iRad = r.width / 7;
			int iYCurve = r.width / 3;

			Point p1 = new Point(r.x, r.y + iYCurve);
			Point p2 = new Point(r.x + iRad, r.y + iYCurve - 2);
			Point p3 = new Point(r.x + iRad * 2, r.y + iYCurve - 4);

			Point p4 = new Point(r.x + iRad * 3, r.y + iYCurve + 2);
			Point p5 = new Point(r.x + iRad * 4, r.y + iYCurve + 4);
			Point p6 = new Point(r.x + iRad * 5, r.y + iYCurve + 2);

			Point p7 = new Point(r.x + iRad * 6, r.y + iYCurve);

			Point p8 = p1.getTranslated(0, 4);
			Point p9 = p2.getTranslated(0, 4);
			Point p10 = p3.getTranslated(0, 4);

			Point p11 = p4.getTranslated(0, 4);
			Point p12 = p5.getTranslated(0, 4);
			Point p13 = p6.getTranslated(0, 4);

			Point p14 = p7.getTranslated(0, 4);

			graphics.pushState();
			// fillPolygon fills with the background colour, so the background is set to the
			// foreground for the fill and restored by popState.
			graphics.setBackgroundColor(graphics.getForegroundColor());
			Polygon polygon = new Polygon();
			// Seven points trace a wave along the top, and the same points 4 px lower return in
			// reverse, closing a band 4 px thick. A width of 14 gives steps of 2, a crest at p3
			// (y+0) and a trough at p5 (y+8).
			polygon.addPoint(p1);
			polygon.addPoint(p2);
			polygon.addPoint(p3);
			polygon.addPoint(p4);
			polygon.addPoint(p5);
			polygon.addPoint(p6);
			polygon.addPoint(p7);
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

	Compensation {
		@Override
		public void paint(Graphics graphics, Rectangle r, int border)
		{
			int iRad = r.width / 2;

			// Draws two filled left-pointing triangles, the second shifted right by half the
			// width. A 16x16 box gives (0,8),(8,0),(8,16) and (8,8),(16,0),(16,16). The tip's
			// height comes from width/2, so the tip sits at mid-height only in a square box.
			Point p1 = new Point(r.x, r.y + iRad);
			Point p2 = new Point(r.x + iRad, r.y);
			Point p3 = new Point(r.x + iRad, r.y + r.height);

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

			polygon.removeAllPoints();
			polygon.addPoint(p4);
			polygon.addPoint(p5);
			polygon.addPoint(p6);
			graphics.fillPolygon(polygon.getPoints());
			graphics.popState();
		}
	},

	Transaction;


	public boolean isExpandable()
	{
		// Collapsed, Expanded and Independent are expandable; every other marker is not.
		if (!equals(Collapsed) && !equals(Expanded) && !equals(Independent))
		{
			return false;
		}

		return true;
	}

	public StandardMarker invert()
	{
		if (equals(Collapsed))
		{
			return Expanded;
		}

		if (equals(Expanded))
		{
			return Collapsed;
		}

		// Independent and every other marker invert to None.
		return None;
	}

	public void paint(Graphics graphics, Rectangle r, int border)
	{
	}
	
    protected void paintBorder(Graphics graphics, Rectangle r, int border)
    {
        // Each bit of border matching NORTH, EAST, SOUTH or WEST draws that side. The right and
        // bottom sides sit at width-1 and height-1 so they fall inside r.
        if ((border & PositionConstants.NORTH) != 0)
            graphics.drawLine(new Point(r.x, r.y), new Point(r.x + r.width - 1, r.y));
        if ((border & PositionConstants.EAST) != 0)
            graphics.drawLine(new Point(r.x + r.width - 1, r.y), new Point(r.x + r.width - 1, r.y + r.height - 1));
        if ((border & PositionConstants.SOUTH) != 0)
            graphics.drawLine(new Point(r.x + r.width - 1, r.y + r.height - 1), new Point(r.x,              r.y + r.height - 1));
        if ((border & PositionConstants.WEST) != 0)
            graphics.drawLine(new Point(r.x,              r.y + r.height - 1), new Point(r.x,              r.y));
    }
}
