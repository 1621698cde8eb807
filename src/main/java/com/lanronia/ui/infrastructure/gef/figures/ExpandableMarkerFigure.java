/*
 * Draws a small activity-marker square: on screen it hands painting to the chosen StandardMarker
 * along with a border mask, and for SVG export it draws the Expanded, Collapsed, AdHoc, Loop and
 * multiple-instance markers itself with lines, rectangles, an oval and a polygon. Any other marker
 * sets the SVG colour and stroke but draws nothing. Setting an expandable marker switches the
 * cursor to the system hand. The border mask defaults to NSEW and can be changed through the
 * protected setter.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;
import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import java.awt.BasicStroke;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/**
 * Figure that displays one of the possible standard markers for an "Activity Marker."
 * Expandable markers show a hand cursor.
 * 
 * @see StandardMarker
 *
 */
public class ExpandableMarkerFigure extends Figure implements ISVGSupport
{
	private StandardMarker mMarker;
	/**
	 * Sides passed to the marker's paint; NSEW means all four.
	 */
	private int mMarkerBorder = PositionConstants.NSEW;

	public ExpandableMarkerFigure()
	{
		this(StandardMarker.None);
	}
	
	public ExpandableMarkerFigure(StandardMarker type)
	{
		super();
		
		setOpaque(true);
		setMarker(type);
	}

	public StandardMarker getMarker()
	{
		return mMarker;
	}

	public void setMarker(StandardMarker marker)
	{
		// Setting the same marker again skips the cursor change, the relayout and the repaint.
		// mMarker starts as null, so the constructor's call always applies. A null marker throws
		// at isExpandable.
		if(marker != mMarker)
		{
			// An expandable marker shows the hand cursor, and any other marker clears it.
			setCursor(marker.isExpandable() ? Display.getDefault().getSystemCursor(SWT.CURSOR_HAND) : null);
			
			mMarker = marker;
			revalidate();
			repaint();
		}
	}

	/**
	 * @see org.eclipse.draw2d.Figure#paintFigure(org.eclipse.draw2d.Graphics)
	 */
	@Override
	protected void paintFigure(Graphics graphics)
	{
		// The marker is painted only when ComponentFigureHelper allows it.
		if( ComponentFigureHelper.paintComponentFigure(this) )
		{
			mMarker.paint(graphics, getBounds(), mMarkerBorder);
		}
	}

	/**
	 * @see org.eclipse.draw2d.Figure#getPreferredSize(int, int)
	 */
	@Override
	public Dimension getPreferredSize(int wHint, int hHint)
	{
		// A visible marker asks for 20×18 pixels.
		int iImageSize = 20;
		if(!isVisible())
			iImageSize = 0;
		
		return new Dimension(iImageSize, iImageSize - 2);
	}

	/**
	 * @see com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport#generateSVG(org.eclipse.draw2d.geometry.Point, com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics)
	 */
	@Override
	public void generateSVG(Point location, SVGGraphics svgGraphics)
	{
		// The bounds are copied so that shifting them into SVG coordinates by location leaves the
		// figure's own bounds unchanged.
		Rectangle r = getBounds().getCopy();
		r.x += location.x;
		r.y += location.y;
		
		svgGraphics.setForegroundColor(ColorConstants.black);
		BasicStroke stroke = new BasicStroke(1.0f);
		svgGraphics.setStroke(stroke);
		if(mMarker == StandardMarker.Expanded)
		{
				// Outline of width-1 by height-1 with a horizontal bar inset 5 pixels; for 20×18
				// at the origin the bar runs from (5,9) to (15,9), a minus sign.
				svgGraphics.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);

				int LeftInset = r.x + 5;
				int RightInset = r.x + r.width - 5;
				int yMid = r.y + r.height / 2;
				Point p1 = new Point(LeftInset, yMid);
				Point p2 = new Point(RightInset, yMid);

				svgGraphics.drawLine(p1.x, p1.y, p2.x, p2.y);
		}
		else if(mMarker == StandardMarker.Collapsed)
		{
			// The same outline with a plus sign: for 20×18 the horizontal bar runs from x 5 to 15
			// at y 9 and the vertical bar from y 5 to 13 at x 10.
			svgGraphics.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);

			int LeftInset = r.x + 5;
			int RightInset = r.x + r.width - 5;
			int xMid = r.x + r.width / 2;
			int TopInset = r.y + 5;
			int BottomInset = r.y + r.height - 5;
			int yMid = r.y + r.height / 2;
			Point p1 = new Point(LeftInset, yMid);
			Point p2 = new Point(RightInset, yMid);
			Point p3 = new Point(xMid, TopInset);
			Point p4 = new Point(xMid, BottomInset);

			svgGraphics.drawLine(p1.x, p1.y, p2.x, p2.y);
			svgGraphics.drawLine(p3.x, p3.y, p4.x, p4.y);
		}
		else if(mMarker == StandardMarker.AdHoc)
		{
			// This should be about the same size as the highest point of the '{'
			int iRad = r.width / 7;
			// For width 20, iRad is 2 and iYCurve is 6, so the wave's points sit at x 0, 2, 4, 6,
			// 8, 10, 12.
			int iYCurve = r.width / 3;

			// '~'
			Point p1 = new Point(r.x + 0, r.y + iYCurve);
			Point p2 = new Point(r.x + iRad, r.y + iYCurve - 2);
			Point p3 = new Point(r.x + iRad * 2, r.y + iYCurve - 4);
			Point p4 = new Point(r.x + iRad * 3, r.y + iYCurve + 2);
			Point p5 = new Point(r.x + iRad * 4, r.y + iYCurve + 4);
			Point p6 = new Point(r.x + iRad * 5, r.y + iYCurve + 2);
			Point p7 = new Point(r.x + iRad * 6, r.y + iYCurve);

			// The lower edge repeats the upper one 4 pixels further down.
			Point p8 = p1.getTranslated(0, 4);
			Point p9 = p2.getTranslated(0, 4);
			Point p10 = p3.getTranslated(0, 4);
			Point p11 = p4.getTranslated(0, 4);
			Point p12 = p5.getTranslated(0, 4);
			Point p13 = p6.getTranslated(0, 4);
			Point p14 = p7.getTranslated(0, 4);
			
			svgGraphics.setForegroundColor(getForegroundColor());
			
			Polygon polygon = new Polygon();
			// The points run along the top edge left to right and back along the bottom edge right
			// to left, so the polygon closes into a filled wavy band.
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
			svgGraphics.fillPolygon(polygon.getPoints());
		}
		else if(mMarker == StandardMarker.Loop)
		{
			// For width 20, iRad is 6: a background-coloured 6×7 patch at (6,12) covers part of
			// the circle's lower left, then two black lines meet at (6,16) in that gap.
			svgGraphics.drawOval(r.x, r.y, r.width - 2, r.height - 2);
			svgGraphics.setForegroundColor(getBackgroundColor());
			int iRad = r.width / 3;
			svgGraphics.fillRectangle(r.x + iRad, r.y + iRad * 2, iRad, iRad + 1);
			svgGraphics.setForegroundColor(ColorConstants.black);
			Point p1 = new Point(r.x + 1, r.y +  r.height - 2);
			Point p2 = new Point(r.x + iRad, r.y +  r.height - 2);
			Point p3 = new Point(r.x + iRad, r.y + iRad * 2);
			Point p4 = new Point(r.x + iRad, r.y + r.height - 2);
			
			svgGraphics.drawLine(p1.x, p1.y, p2.x, p2.y);
			svgGraphics.drawLine(p3.x, p3.y, p4.x, p4.y);
		}
		else if(mMarker == StandardMarker.MultipleInstanceParallel || mMarker == StandardMarker.MultipleInstanceSequential)
		{
			// Parallel and sequential markers both export the same two 4-pixel-wide vertical bars
			// at a third and two thirds of the width; for width 20 these are at x 6 and 12.
			int iRad = r.width / 3;
			
			stroke = new BasicStroke(4.0f);
			svgGraphics.setStroke(stroke);

			// Vertical lines
			Point p1 = new Point(r.x + iRad, r.y + 2);
			Point p2 = new Point(r.x + iRad, r.y + r.height - 2);
			Point p3 = new Point(r.x + iRad * 2, r.y + 2);
			Point p4 = new Point(r.x + iRad * 2, r.y + r.height - 2);
			
			svgGraphics.drawLine(p1.x, p1.y, p2.x, p2.y);
			svgGraphics.drawLine(p3.x, p3.y, p4.x, p4.y);
		}
	}

	protected int getMarkerBorder()
	{
		return mMarkerBorder;
	}

	protected void setMarkerBorder(int markerBorder)
	{
		mMarkerBorder = markerBorder;
	}
}
