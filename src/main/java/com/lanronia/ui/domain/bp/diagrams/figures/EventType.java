/*
 * Enumerates event trigger markers and draws each one with draw2d when a figure calls paint with
 * its bounds and a fill flag. Most constants shrink the bounds to an inner area through
 * getInnerRectangle, build a Polygon, outline it and fill it only when the flag is set. Before
 * filling, many shapes copy the foreground colour into the background so the fill matches the
 * lines, and pushState/popState keep that change local in the shapes that use them.
 * Rectangle.SINGLETON is shared scratch state that getInnerRectangle, Message and Conditional
 * overwrite. toArray turns constants into name lists.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public enum EventType {

	/**
	 * None keeps the empty base paint; Message draws an envelope.
	 */
	None, Message {
		void paint(Graphics graphics, Rectangle bounds, boolean fillTrigger) {

			// Works on the shared SINGLETON directly instead of getInnerRectangle: for width 48 it
			// insets 9 px per side horizontally and 14 px (48*7/24) per side vertically, giving an
			// envelope 30 wide and 28 shorter than the bounds.
			Rectangle r = Rectangle.SINGLETON.setBounds(bounds);
			
			int x = bounds.width / 5;
			int y = bounds.width*7/24;
			r.shrink(x, y);

			graphics.drawRectangle(r);
			// The background takes the foreground colour so fillRectangle paints a solid envelope;
			// when filled, the flap lines switch to white to stay visible on it.
			graphics.setBackgroundColor(graphics.getForegroundColor());
			if (fillTrigger){
				graphics.fillRectangle(r);
				Color fillWhiteColor = ColorConstants.white;
				graphics.setForegroundColor(fillWhiteColor);
			}

			// Fold point of the flap, centred horizontally and 5/9 of the height above the bottom;
			// for height 27 that is 15 up, 12 below the top.
			Point p1 = new Point(r.x + r.width / 2, r.bottom()
					- (r.height * 5 / 9));

			graphics.drawLine(r.getTopLeft(), p1);
			graphics.drawLine(r.getTopRight(), p1);

		}
	},
	Timer {

		// Number of ticks around the perimeter of the circle.
		// This constant is usually 12 (clock ticks).
		private static final int _TICKS = 12;

		// Number of diameters drawn to form the ticks.
		private static final int _TICKDIAMETERS = 6;

		// Number of radians between ticks.
		private static final double _TICKRADIANS = 30 * Math.PI / 180;

		// Draws the clock: diameters at 30-degree intervals, a disc in the
		// background color over their inner part, then the two hands.

		void paint(Graphics graphics, Rectangle bounds, boolean fillTrigger) {
			// For bounds 50 wide the inner square is 30 wide, so iRad is 15 and p1 is the centre.
			Rectangle r = getInnerRectangle(bounds);

			// r.width is passed as the start angle; a length of 360 closes the circle whatever the
			// start.
			graphics.drawArc(r, r.width, 360);

			int iRad = r.width / 2;
			Point p1 = new Point(r.x + iRad, r.y + iRad);
			Point p2 = new Point();
			Point p3 = new Point();

			// Six diameters at a*30 degrees (0 to 150) give twelve tick ends on the rim; p3 is p2
			// mirrored through the centre p1, and the sine term is subtracted because screen y
			// grows downward.
			for (double a = 0; a < _TICKDIAMETERS; a++) {
				p2.x = p1.x + (int) (iRad * Math.cos(a * _TICKRADIANS));
				p2.y = r.y + iRad - (int) (iRad * Math.sin(a * _TICKRADIANS));
				p3.x = p1.x - (p2.x - p1.x);
				p3.y = p1.y - (p2.y - p1.y);
				graphics.drawLine(p2, p3);
			}

			// fillOval paints in the background colour, inset iRad/3 per side, blanking the inner
			// part of every diameter so only rim ticks remain; pushState/popState confine the
			// colour change.
			graphics.pushState();
			graphics.setForegroundColor(graphics.getBackgroundColor());
			graphics.fillOval(r.x + iRad / 3, r.y + iRad / 3, r.width - 2
					* (iRad / 3) - 1, r.height - 2 * (iRad / 3) - 1);
			
			graphics.popState();
			// hand at 78 degrees
			p2.x = p1.x + (int) (iRad * Math.cos(1.361356816555577));
			// The end point sits iRad/8 lower than a point on the rim would.
			p2.y = r.y + (iRad +iRad / 8) - (int) (iRad * Math.sin(1.361356816555577));

			graphics.drawLine(p1, p2);

			// Short hand: horizontal, pointing right from the centre, half the radius long.
			p2.x = p1.x + iRad / 2;
			p2.y = r.y + iRad;

			graphics.drawLine(p1, p2);
			

		}
	},
	Error {
		void paint(Graphics graphics, Rectangle bounds, boolean fillTrigger) {
			// Lightning bolt whose six points are point-symmetric around the centre (p2/p5, p3/p6,
			// p4/p7); for inner width 30 the offsets are p2 (-6,-3), p3 (-9,-11), p4 (-12,15), p5
			// (6,3), p6 (9,11), p7 (12,-15).
			Rectangle r = getInnerRectangle(bounds);

			int iRad = r.width / 2;
			Point p1 = new Point(r.x + iRad, r.y + iRad);
			Point p2 = new Point(p1.x - r.width / 5, p1.y - r.width / 8);
			Point p3 = new Point(p1.x - r.width * 3 / 10, p1.y - (r.width*7)
					/ 18);

			Point p4 = new Point(p1.x - r.width * 2 / 5, p1.y + (r.width*2) / 4);

			Point p5 = new Point(p1.x + r.width / 5, p1.y + r.width / 8);
			Point p6 = new Point(p1.x + r.width * 3 / 10, p1.y + (r.width*7) /18);

			Point p7 = new Point(p1.x + r.width * 2 / 5, p1.y - r.width*2/4);

			graphics.pushState();

			graphics.setBackgroundColor(graphics.getForegroundColor());

			// The add order defines the zigzag outline, so reordering the points changes the
			// shape.
			Polygon polygon = new Polygon();
			polygon.addPoint(p4);
			polygon.addPoint(p3);
			polygon.addPoint(p5);
			polygon.addPoint(p7);
			polygon.addPoint(p6);
			polygon.addPoint(p2);

			graphics.drawPolygon(polygon.getPoints());
			if (fillTrigger) graphics.fillPolygon(polygon.getPoints());

			graphics.popState();
		}

	},
	Cancel {
		void paint(Graphics graphics, Rectangle bounds, boolean fillTrigger) {

			Rectangle r = getInnerRectangle(bounds);

			graphics.pushState();

			// f is half the bar thickness; after r.x and r.y move to the centre, r.width still
			// holds the inner width, so each arm reaches r.width/2 from the centre (width 30 gives
			// f 3 and arms 15 long, 6 thick).
			int f = r.width / 10;
			r.x += r.width / 2;
			r.y += r.width / 2;

			// The twelve corners of a plus outline, going round from the right arm, are each
			// passed through rotate_point about the centre with a 45-degree angle.
			Point p1 = rotate_point(r.x, r.y, 45 * Math.PI / 180, new Point(r.x
					+ f, r.y - f));
			Point p2 = rotate_point(r.x, r.y, 45 * Math.PI / 180, new Point(r.x
					+ r.width / 2, r.y - f));
			Point p3 = rotate_point(r.x, r.y, 45 * Math.PI / 180, new Point(r.x
					+ r.width / 2, r.y + f));

			Point p4 = rotate_point(r.x, r.y, 45 * Math.PI / 180, new Point(r.x
					+ f, r.y + f));
			Point p5 = rotate_point(r.x, r.y, 45 * Math.PI / 180, new Point(r.x
					+ f, r.y + r.width / 2));

			Point p6 = rotate_point(r.x, r.y, 45 * Math.PI / 180, new Point(r.x
					- f, r.y + r.width / 2));
			Point p7 = rotate_point(r.x, r.y, 45 * Math.PI / 180, new Point(r.x
					- f, r.y + f));
			Point p8 = rotate_point(r.x, r.y, 45 * Math.PI / 180, new Point(r.x
					- r.width / 2, r.y + f));

			Point p9 = rotate_point(r.x, r.y, 45 * Math.PI / 180, new Point(r.x
					- r.width / 2, r.y - f));
			Point p10 = rotate_point(r.x, r.y, 45 * Math.PI / 180, new Point(
					r.x - f, r.y - f));
			Point p11 = rotate_point(r.x, r.y, 45 * Math.PI / 180, new Point(
					r.x - f, r.y - r.width / 2));

			Point p12 = rotate_point(r.x, r.y, 45 * Math.PI / 180, new Point(
					r.x + f, r.y - r.width / 2));

			graphics.setBackgroundColor(graphics.getForegroundColor());

			Polygon polygon = new Polygon();
			polygon.addPoint(p1);
			polygon.addPoint(p2);
			polygon.addPoint(p3);
			polygon.addPoint(p4);
			polygon.addPoint(p5);
			polygon.addPoint(p6);
			polygon.addPoint(p7);
			polygon.addPoint(p8);
			polygon.addPoint(p9);
			polygon.addPoint(p10);
			polygon.addPoint(p11);
			polygon.addPoint(p12);

			graphics.drawPolygon(polygon.getPoints());
			if (fillTrigger) graphics.fillPolygon(polygon.getPoints());


			graphics.popState();
			
		}
	},
	Compensation {

		void paint(Graphics graphics, Rectangle bounds, boolean fillTrigger) {
			Rectangle r = getInnerRectangle(bounds);

			int iRad = r.width / 2;
			// Two rewind triangles: the first points left from the middle of the left edge to a
			// vertical side through the centre, and the second is the same triangle shifted right
			// by iRad.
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

			graphics.drawPolygon(polygon.getPoints());
			if (fillTrigger) graphics.fillPolygon(polygon.getPoints());

			// Clearing lets the same Polygon hold the second triangle; without it all six points
			// would form one shape.
			polygon.removeAllPoints();

			polygon.addPoint(p4);
			polygon.addPoint(p5);
			polygon.addPoint(p6);
			graphics.drawPolygon(polygon.getPoints());
			if (fillTrigger) graphics.fillPolygon(polygon.getPoints());


			graphics.popState();

		}
	},
	Conditional {

		void paint(Graphics graphics, Rectangle bounds, boolean fillTrigger) {

			// Uses the shared SINGLETON directly, with a horizontal inset of width*7/24 and a
			// vertical inset of width/5 per side; bounds 48 wide become 20 wide and 18 shorter.
			Rectangle r = Rectangle.SINGLETON.setBounds(bounds);
			int y = bounds.width / 5;
			int x = bounds.width*7/24;
			r.shrink(x, y);
			
			// Five lines, inset 4 px from each side and spaced height/5 apart from the top edge;
			// the fifth lands at top+5*step, on the bottom edge when the height is a multiple of 5
			// (height 30: offsets 6, 12, 18, 24, 30).
			int step = r.height/5;
			
			graphics.drawRectangle(r);
			
			Point startPoint = r.getTopLeft();
			Point endPoint = r.getTopRight();
			
			startPoint.x += 4;
			endPoint.x -= 4;
			
			for (int i=0; i < 5; i++){
				startPoint.y = startPoint.y+step;
				endPoint.y = endPoint.y + step;
				graphics.drawLine(startPoint, endPoint);
			}
		}
	},
	Terminate {
		void paint(Graphics graphics, Rectangle bounds, boolean fillTrigger) {
			// A solid disc filling the inner square in the foreground colour, drawn regardless of
			// fillTrigger.
			Rectangle r = getInnerRectangle(bounds);

			graphics.pushState();
			graphics.setBackgroundColor(graphics.getForegroundColor());
			
			graphics.fillOval(r);

			graphics.popState();
		}
	},
	Link {

		void paint(Graphics graphics, Rectangle bounds, boolean fillTrigger) {
			// Right-pointing arrow: p1 is the tip at the right middle, p2 and p3 the head corners
			// on the vertical centre line, and p4 to p7 the shaft, spanning a quarter to three
			// quarters of the height from the left edge; the add order walks this outline once.
			Rectangle r = getInnerRectangle(bounds);

			int iRad = r.width / 2;
			Point p1 = new Point(r.x + r.width, r.y + iRad);
			Point p2 = new Point(r.x + iRad, r.y);
			
			Point p4 = new Point(r.x + iRad, r.y + r.height/4);
			Point p5 = new Point(r.x + iRad, r.y + r.height*3/4);
			
			Point p3 = new Point(r.x + iRad, r.y + r.height);
			Point p6 = new Point(r.x, r.y + r.height/4);
			Point p7 = new Point(r.x, r.y + r.height*3/4);

			graphics.pushState();
			graphics.setBackgroundColor(graphics.getForegroundColor());
			
			
			Polygon polygon = new Polygon();
			polygon.addPoint(p1);
			polygon.addPoint(p2);
			polygon.addPoint(p4);
			polygon.addPoint(p6);
			polygon.addPoint(p7);
			polygon.addPoint(p5);

			polygon.addPoint(p3);
			

			graphics.drawPolygon(polygon.getPoints());
			if (fillTrigger) graphics.fillPolygon(polygon.getPoints());

			graphics.popState();

		}
	},
	Signal {

		void paint(Graphics graphics, Rectangle bounds, boolean fillTrigger) {
			Rectangle r = getInnerRectangle(bounds);

			graphics.pushState();

			// The inner area shrinks 2 px more per side; the triangle base sits at 7/8 of the
			// height and the apex at top centre.
			r.shrink(2, 2);
			int iRad = r.width / 2;
			Point p1 = new Point(r.x, r.y + (r.height*7) / 8);
			Point p2 = new Point(p1.x + r.width, p1.y);
			Point p3 = new Point(p1.x + iRad, r.y);

			graphics.setBackgroundColor(graphics.getForegroundColor());
			
			Polygon polygon = new Polygon();
			polygon.addPoint(p1);
			polygon.addPoint(p2);
			polygon.addPoint(p3);

			
			graphics.drawPolygon(polygon.getPoints());
			if (fillTrigger) graphics.fillPolygon(polygon.getPoints());

			graphics.popState();
		}
	},
	Escalation {
		void paint(Graphics graphics, Rectangle bounds, boolean fillTrigger) {
			Rectangle r = getInnerRectangle(bounds);

			r.shrink(2, 2);
			int iRad = r.width / 2;
			Point p1 = new Point(r.x, r.y + (r.height*7) / 8);
			Point p2 = new Point(p1.x + r.width, p1.y);
			Point p3 = new Point(p1.x + iRad, r.y);
			// p4 is the integer centroid of the triangle; placed between p1 and p2 it notches the
			// base into an arrowhead, e.g. p1 (0,21), p2 (24,21), p3 (12,0) give p4 (12,14).
			Point p4 = new Point((p1.x + p2.x + p3.x) / 3,
					(p1.y + p2.y + p3.y) / 3);

			graphics.setBackgroundColor(graphics.getForegroundColor());
			
			Polygon polygon = new Polygon();
			polygon.addPoint(p1);
			polygon.addPoint(p4);
			polygon.addPoint(p2);
			polygon.addPoint(p3);
			
			graphics.drawPolygon(polygon.getPoints());
			if (fillTrigger) graphics.fillPolygon(polygon.getPoints());

		}
	},
	Multiple {

		void paint(Graphics graphics, Rectangle bounds, boolean fillTrigger) {
			Rectangle r = getInnerRectangle(bounds);

			// t is the circumradius; because screen y grows downward, the 270-degree corner is the
			// top point and the others follow clockwise 72 degrees apart.
			int t = r.width / 2;

			// pentagon corners at 270, 342, 414, 486 and 558 degrees
			Point p4 = new Point((int) (r.x + r.width / 2 + t
					* Math.cos(270 * Math.PI / 180)), (int) (r.y + r.width / 2
					+ t * Math.sin(270 * Math.PI / 180)));
			Point p5 = new Point((int) (r.x + r.width / 2 + t
					* Math.cos(342 * Math.PI / 180)), (int) (r.y + r.width / 2
					+ t * Math.sin(342 * Math.PI / 180)));
			Point p6 = new Point(
					(int) (r.x + r.width / 2 + t
							* Math.cos(7.225663103256524)), (int) (r.y
							+ r.width / 2 + t * Math.sin(7.225663103256524)));
			Point p7 = new Point((int) (r.x + r.width / 2 + t
					* Math.cos(8.482300164692441)), (int) (r.y + r.width / 2
					+ t * Math.sin(8.482300164692441)));
			Point p8 = new Point((int) (r.x + r.width / 2 + t
					* Math.cos(9.738937226128359)), (int) (r.y + r.width / 2
					+ t * Math.sin(9.738937226128359)));


			graphics.setBackgroundColor(graphics.getForegroundColor());
			Polygon polygon = new Polygon();

			polygon.addPoint(p4);
			polygon.addPoint(p5);
			polygon.addPoint(p6);
			
			polygon.addPoint(p7);

			polygon.addPoint(p8);

			graphics.drawPolygon(polygon.getPoints());
			if (fillTrigger) graphics.fillPolygon(polygon.getPoints());


		}
	},
	ParallelMultiple {

		void paint(Graphics graphics, Rectangle bounds, boolean fillTrigger) {
			Rectangle r = getInnerRectangle(bounds);

			
			graphics.pushState();

			// The same twelve-corner plus as Cancel, left unrotated: width 30 gives f 3, so the
			// arms are 6 thick and reach 15 from the centre.
			int f = r.width / 10;
			r.x += r.width / 2;
			r.y += r.width / 2;

			Point p1 = new Point(r.x + f, r.y - f);
			Point p2 = new Point(r.x + r.width / 2, r.y - f);
			Point p3 = new Point(r.x + r.width / 2, r.y + f);

			Point p4 = new Point(r.x + f, r.y + f);
			Point p5 = new Point(r.x + f, r.y + r.width / 2);

			Point p6 = new Point(r.x - f, r.y + r.width / 2);
			Point p7 = new Point(r.x - f, r.y + f);
			Point p8 = new Point(r.x - r.width / 2, r.y + f);

			Point p9 = new Point(r.x - r.width / 2, r.y - f);
			Point p10 = new Point(r.x - f, r.y - f);
			Point p11 = new Point(r.x - f, r.y - r.width / 2);

			Point p12 = new Point(r.x + f, r.y - r.width / 2);

			graphics.setBackgroundColor(graphics.getForegroundColor());

			Polygon polygon = new Polygon();
			polygon.addPoint(p1);
			polygon.addPoint(p2);
			polygon.addPoint(p3);
			polygon.addPoint(p4);
			polygon.addPoint(p5);
			polygon.addPoint(p6);
			polygon.addPoint(p7);
			polygon.addPoint(p8);
			polygon.addPoint(p9);
			polygon.addPoint(p10);
			polygon.addPoint(p11);
			polygon.addPoint(p12);

			graphics.drawPolygon(polygon.getPoints());
			if (fillTrigger) graphics.fillPolygon(polygon.getPoints());

			graphics.popState();
		}

	};

	/**
	 * Moves p in place about (cx, cy): it is translated to the origin, transformed by s and c,
	 * translated back and truncated to int, and then the same Point object is returned.
	 */
	Point rotate_point(int cx, int cy, double angle, Point p) {
		float s = (float) Math.sin(angle);
		float c = (float) Math.sin(angle);

		// translate point back to origin:
		p.x -= cx;
		p.y -= cy;

		// rotate point
		float xnew = p.x * c - p.y * s;
		float ynew = p.x * s + p.y * c;

		// translate point back:
		p.x = (int) (xnew + cx);
		p.y = (int) (ynew + cy);
		return p;
	}


	private static volatile String[] array = null;

	/**
	 * Lazily caches the names of all constants in declaration order and returns a clone so callers
	 * cannot change the cache; concurrent first calls may each build an equal array.
	 */
	public static String[] toArray() {
		if (array == null) {
			array = toArray(EventType.values());
		}
		return array.clone();
	}

	/**
	 * Maps constants to their names in the given order; an empty input array returns null rather
	 * than an empty array.
	 */
	public static String[] toArray(EventType[] values) {
		String[] newArray = null;
		if (values.length > 0) {
			newArray = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				newArray[i] = values[i].toString();
			}

			return newArray;
		}
		return newArray;
	}

	/**
	 * Base paint draws nothing; None relies on it and every other constant overrides it.
	 */
	void paint(Graphics graphics, Rectangle bounds, boolean fillStyle) {
	}

	/**
	 * Insets every side by width/5, so 50x50 bounds become a 30x30 area at offset (10,10); the
	 * height is also inset by the width's fifth, and the result is the shared SINGLETON, which
	 * callers go on to modify.
	 */
	protected Rectangle getInnerRectangle(Rectangle bounds) {
		int shrink = bounds.width / 5;
		Rectangle.SINGLETON.setBounds(bounds);
		return Rectangle.SINGLETON.shrink(shrink, shrink);
	}

}
