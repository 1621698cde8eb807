/*
 * A fixed-size figure that paints its current StandardMarker, delegating on-screen drawing to the
 * marker with a border value of 29 that subclasses can change. setMarker swaps the marker, sets or
 * clears the hand cursor, and revalidates and repaints. generateSVG redraws the Expanded,
 * Collapsed, AdHoc, Loop and MultipleInstance shapes in absolute coordinates offset by the given
 * location; other markers, None included, produce no SVG output.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;
import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import java.awt.BasicStroke;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

/**
 * A marker that based on a {@link StandardMarker} will allow the user to expand
 * or collapse the figure if applicable.
 * 
 */
public class ExpandableMarkerFigure extends Figure implements ISVGSupport {
	private StandardMarker mMarker;
	/**
	 * The border value handed to StandardMarker.paint on every paint; subclasses read and change
	 * it through the protected accessors.
	 */
	private int mMarkerBorder = 29;

	public ExpandableMarkerFigure() {
		this(StandardMarker.None);
	}

	public ExpandableMarkerFigure(StandardMarker type) {
		setOpaque(true);
		// mMarker is still null at this point, so any non-null type passes setMarker's change
		// check and sets the cursor. A null type leaves mMarker null.
		setMarker(type);
	}

	public StandardMarker getMarker() {
		return mMarker;
	}

	public void setMarker(StandardMarker marker) {
		// Passing the current marker again does nothing, so no relayout or repaint happens.
		if (marker != mMarker) {
			// An expandable marker shows the hand cursor, and any other marker clears it.
			setCursor(marker.isExpandable() ? Cursors.HAND : null);

			mMarker = marker;
			revalidate();
			repaint();
		}
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// The marker is painted only when the helper returns true for this figure.
		if (ComponentFigureHelper.paintComponentFigure(this))
			mMarker.paint(graphics, getBounds(), mMarkerBorder);
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// When visible the figure is 20 wide and 18 high, whatever the hints and the marker.
		int size = isVisible() ? 20 : 0;
		return new Dimension(size, size - 2);
	}

	public void generateSVG(Point location, SVGGraphics svgGraphics) {
		// getCopy keeps the offset below from moving the figure's own bounds.
		Rectangle r = getBounds().getCopy();
		r.x += location.x;
		r.y += location.y;
		svgGraphics.setForegroundColor(ColorConstants.black);
		BasicStroke stroke = new BasicStroke(1);
		svgGraphics.setStroke(stroke);
		// Expanded draws a box with a minus sign, a bar inset 5 from each side. For a 20x18 box at
		// the origin the bar runs from (5,9) to (15,9).
		if (mMarker == StandardMarker.Expanded) {
			svgGraphics.drawRectangle(r.x, r.y, r.width - 1,
					r.height - 1);
			
			int LeftInset = r.x + 5;
			int RightInset = r.x + r.width - 5;
			int yMid = r.y + (r.height / 2);
			Point p1 = new Point(LeftInset, yMid);
			Point p2 = new Point(RightInset, yMid);
			svgGraphics.drawLine(p1.x, p1.y, p2.x, p2.y);
		} else if (mMarker == StandardMarker.Collapsed) {
			svgGraphics.drawRectangle(r.x, r.y, r.width - 1,
					r.height - 1);
			int LeftInset = r.x + 5;
			int RightInset = r.x + r.width - 5;
			int xMid = r.x + (r.width/2);
			int TopInset = r.y + 5;
			int BottomInset = r.y + r.height - 5;
			int yMid = r.y + (r.height / 2);
			Point p1 = new Point(LeftInset, yMid);
			Point p2 = new Point(RightInset, yMid);
			Point p3 = new Point(xMid, TopInset);
			Point p4 = new Point(xMid, BottomInset);
			svgGraphics.drawLine(p1.x, p1.y, p2.x, p2.y);
			svgGraphics.drawLine(p3.x, p3.y, p4.x, p4.y);
			
		} else if (mMarker == StandardMarker.AdHoc) {
			// AdHoc builds a wavy band. Seven points are spaced width/7 apart, and the same points
			// shifted 4 down close the shape. For width 20: iRad = 2 and iYCurve = 6, so the top
			// edge runs x 0..12 with y values 6, 4, 2, 8, 10, 8, 6.
			int iRad = r.width / 7;
			int iYCurve = r.width / 3;
			Point p1 = new Point(r.x,
					r.y + iYCurve);
			Point p2 = new Point(r.x + iRad, r.y
					+ iYCurve - 2);
			Point p3 = new Point(r.x + (iRad * 2), r.y + iYCurve - 4);
			Point p4 = new Point(r.x + (iRad * 3), r.y + iYCurve + 2);
			Point p5 = new Point(r.x + (iRad * 4), r.y + iYCurve + 4);
			Point p6 = new Point(r.x + (iRad * 5), r.y + iYCurve + 2);
			Point p7 = new Point(r.x + (iRad * 6),
					r.y + iYCurve);

			Point p8 = p1.getTranslated(0, 4);
			Point p9 = p2.getTranslated(0, 4);
			Point p10 = p3.getTranslated(0, 4);
			Point p11 = p4.getTranslated(0, 4);
			Point p12 = p5.getTranslated(0, 4);
			Point p13 = p6.getTranslated(0, 4);
			Point p14 = p7.getTranslated(0, 4);
			
			// This shape uses the figure's own foreground color rather than black.
			svgGraphics.setForegroundColor(getForegroundColor());

			// The Polygon only collects points. The top edge is added left to right and the
			// shifted edge right to left, so the outline does not cross itself.
			Polygon polygon = new Polygon();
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
		} else if (mMarker == StandardMarker.Loop) {

			// Loop draws a circle, then fills a rectangle with the figure's background color set
			// as foreground, covering part of its bottom. For width 20, iRad = 6 and the rectangle
			// spans x+6..x+12 from y+12 with height 7.
			svgGraphics.drawOval(r.x, r.y, r.width - 2, r.height - 2);
			svgGraphics.setForegroundColor(getBackgroundColor());

			int iRad = r.width / 3;
			svgGraphics.fillRectangle(r.x
					+ iRad, r.y + (iRad * 2), iRad, iRad + 1);

			// Two black lines then form an L at the gap's left edge: with width 20 and height 18,
			// a horizontal line from (x+1,y+16) to (x+6,y+16) and a vertical one from (x+6,y+12)
			// up to it.
			svgGraphics.setForegroundColor(ColorConstants.black);
			Point p1 = new Point(r.x + 1,
					r.y + r.height - 2);
			Point p2 = new Point(r.x + iRad, r.y
					+ r.height - 2);
			Point p3 = new Point(r.x + iRad, r.y
					+ (iRad * 2));
			Point p4 = new Point(r.x + iRad, r.y
					+ r.height - 2);
			svgGraphics.drawLine(p1.x, p1.y, p2.x, p2.y);
			svgGraphics.drawLine(p3.x, p3.y, p4.x, p4.y);
		} else if (mMarker == StandardMarker.MultipleInstance) {

			// draw two vertical lines
			int iRad = r.width / 3;
			// The width-4 stroke gives heavy bars; for width 20 they sit at x+6 and x+12, 2 pixels
			// in from top and bottom.
			stroke = new BasicStroke(4);
			svgGraphics.setStroke(stroke);
			Point p1 = new Point(r.x + iRad, r.y
					+ 2);
			Point p2 = new Point(r.x + iRad,
					r.y + r.height - 2);
			Point p3 = new Point(r.x + (iRad * 2),
					r.y + 2);
			Point p4 = new Point(r.x + (iRad * 2),
					r.y + r.height - 2);

			svgGraphics.drawLine(p1.x, p1.y, p2.x, p2.y);
			svgGraphics.drawLine(p3.x, p3.y, p4.x, p4.y);
		}
	}

	protected int getMarkerBorder() {
		return mMarkerBorder;
	}

	protected void setMarkerBorder(int markerBorder) {
		// Takes effect on the next paint; no repaint is requested here.
		mMarkerBorder = markerBorder;
	}
}
