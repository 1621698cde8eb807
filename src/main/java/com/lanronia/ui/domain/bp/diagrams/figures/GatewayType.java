/*
 * Paints the marker drawn inside a gateway shape, with one variant per enum constant, and lists
 * the constant names as strings. A caller passes a Graphics and the gateway's bounds to paint.
 * Each overriding constant gets an inset rectangle from getInnerRectangle, adjusts it, and draws
 * lines, circles or a polygon between pushState and popState, so its line width and colors do not
 * carry over to later drawing. The inset rectangle is the shared Rectangle.SINGLETON, so a painter
 * must finish with it before anything else calls getInnerRectangle. toArray builds the name list
 * once and hands out copies.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Enum of different gateway types. Each type paints its own marker.
 */
public enum GatewayType {
	/**
	 * No marker.
	 */
	DataBasedWithoutMarker,
	/**
	 * An 'x' marker.
	 */
	DataBasedWithMarker {
		@Override
		void paint(Graphics graphics, Rectangle bounds) {
			Rectangle r = getInnerRectangle(bounds);
			// With bounds 35 wide, the inner rectangle is 21 wide. Shrinking by 35/7 = 5 per side
			// leaves an 11-pixel square for the cross, which is then shifted 2 pixels right and
			// down.
			int x = bounds.width / 7;
			int y = bounds.width / 7;
			r.shrink(x, y);

			graphics.pushState();

			graphics.setLineWidth(4);
			r.x = (r.x + 2);
			r.y = (r.y + 2);
			graphics.drawLine(r.getTopLeft(), r.getBottomRight());
			graphics.drawLine(r.getTopRight(), r.getBottomLeft());
			graphics.popState();
		}
	},
	/**
	 * A double circle with a pentagon inside it.
	 */
	EventBased {
		@Override
		void paint(Graphics graphics, Rectangle bounds) {
			Rectangle r = getInnerRectangle(bounds);
			r.x = (r.x + 2);
			r.y = (r.y + 2);
			graphics.pushState();

			graphics.drawArc(r, 0, 360);

			// The second ring sits 3 pixels inside the outer circle.
			r.shrink(3, 3);

			graphics.drawArc(r, 0, 360);

			// Draw the pentagon
			r.shrink(4, 4);
			// The radius is half the width of a rectangle 7 pixels inside the outer circle. It is
			// taken before the one-pixel shift, so only the centre moves.
			int t = r.width / 2;
			r.x++;
			r.y++;
			// The five vertices are 72 degrees apart, starting at 3π/2. Because screen y grows
			// downward, that angle points straight up. The centre is computed from the width on
			// both axes.
			Point p4 = new Point(r.x + r.width / 2 + t * Math.cos((3 * Math.PI) / 2), r.y + r.width / 2 + t
					* Math.sin((3 * Math.PI) / 2));
			Point p5 = new Point(r.x + r.width / 2 + t * Math.cos((19 * Math.PI) / 10), r.y + r.width / 2 + t
					* Math.sin((19 * Math.PI) / 10));
			Point p6 = new Point(r.x + r.width / 2 + t * Math.cos((23 * Math.PI) / 10), r.y + r.width / 2 + t
					* Math.sin((23 * Math.PI) / 10));
			Point p7 = new Point(r.x + r.width / 2 + t * Math.cos((27 * Math.PI) / 10), r.y + r.width / 2 + t
					* Math.sin((27 * Math.PI) / 10));
			Point p8 = new Point(r.x + r.width / 2 + t * Math.cos((31 * Math.PI) / 10), r.y + r.width / 2 + t
					* Math.sin((31 * Math.PI) / 10));
			// The background takes the line color, and popState restores it afterwards.
			graphics.setBackgroundColor(graphics.getForegroundColor());

			final Polygon poly = new Polygon();
			poly.addPoint(p4);
			poly.addPoint(p5);
			poly.addPoint(p6);
			poly.addPoint(p7);
			poly.addPoint(p8);

			graphics.drawPolygon(poly.getPoints());

			graphics.popState();
		}

	},
	/**
	 * A Circle, with a dodecagon inside it.
	 */
	ParallelEventBased {
		@Override
		void paint(Graphics graphics, Rectangle bounds) {
			Rectangle r = getInnerRectangle(bounds);

			r.x = (r.x + 1);
			r.y = (r.y + 1);

			graphics.pushState();
			graphics.drawArc(r, 0, 360);
			r.shrink(4, 4);
			// f is half the arm thickness. For example, bounds of 40 give an inner width of 24,
			// and shrinking by 4 per side leaves 16, so f = 1 and each arm reaches 8 from the
			// centre.
			int f = r.width / 10;
			// r.x and r.y now hold the centre point, while r.width keeps the shrunk width that
			// sets the arm length.
			r.x = r.x + r.width / 2;
			r.y = r.y + r.width / 2;
			// The twelve points trace a plus-shaped outline, going round the right, bottom, left
			// and top arms in turn.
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

			final Polygon line = new Polygon();
			line.addPoint(p1);
			line.addPoint(p2);
			line.addPoint(p3);
			line.addPoint(p4);
			line.addPoint(p5);
			line.addPoint(p6);
			line.addPoint(p7);
			line.addPoint(p8);
			line.addPoint(p9);
			line.addPoint(p10);
			line.addPoint(p11);
			line.addPoint(p12);

			graphics.drawPolygon(line.getPoints());
			graphics.popState();
		}
	},
	/**
	 * A circle.
	 */
	Inclusive {
		@Override
		void paint(Graphics graphics, Rectangle bounds) {
			Rectangle r = getInnerRectangle(bounds);

			// The circle is inset 4 pixels beyond the inner rectangle and drawn with a 4-pixel
			// line.
			r.shrink(4, 4);
			r.x = (r.x + 2);
			r.y = (r.y + 2);

			graphics.pushState();
			graphics.setLineWidth(4);
			graphics.drawArc(r, 0, 360);
			graphics.popState();
		}
	},
	/**
	 * An 'x' crossed by a plus sign.
	 */
	Complex {
		@Override
		void paint(Graphics graphics, Rectangle bounds) {
			Rectangle r = getInnerRectangle(bounds);
			int x = bounds.width / 7;
			int y = bounds.width / 7;
			r.shrink(x, y);

			graphics.pushState();

			graphics.setLineWidth(4);
			r.x = (r.x + 2);
			r.y = (r.y + 2);
			graphics.drawLine(r.getTopLeft(), r.getBottomRight());
			graphics.drawLine(r.getTopRight(), r.getBottomLeft());

			// Expanding by 4 per side makes the plus span 8 pixels more than the cross, so its
			// ends reach past the diagonals.
			r.expand(4, 4);

			graphics.drawLine(r.getTop(), r.getBottom());
			graphics.drawLine(r.getLeft(), r.getRight());

			graphics.popState();
		}
	},
	/**
	 * A plus sign.
	 */
	Parallel {
		@Override
		void paint(Graphics graphics, Rectangle bounds) {
			Rectangle r = getInnerRectangle(bounds);
			// Dividing by 9 instead of 7 leaves a larger plus: bounds of 36 shrink by 4 per side
			// rather than 5.
			int x = bounds.width / 9;
			int y = bounds.width / 9;
			r.shrink(x, y);

			graphics.pushState();

			graphics.setLineWidth(4);
			r.x = (r.x + 2);
			r.y = (r.y + 2);

			graphics.drawLine(r.getTop(), r.getBottom());
			graphics.drawLine(r.getLeft(), r.getRight());

			graphics.popState();
		}
	},
	/**
	 * A circle with a pentagon in it.
	 */
	ExclusiveEventBased {
		@Override
		void paint(Graphics graphics, Rectangle bounds) {
			Rectangle r = getInnerRectangle(bounds);

			graphics.pushState();
			r.x = (r.x + 2);
			r.y = (r.y + 2);
			// outer circle
			graphics.drawArc(r, 0, 360);

			// inner pentagon
			r.shrink(4, 4);
			int t = r.width / 2;
			r.x++;
			r.y++;
			Point p4 = new Point(r.x + r.width / 2 + t * Math.cos((3 * Math.PI) / 2), r.y + r.width / 2 + t
					* Math.sin((3 * Math.PI) / 2));
			Point p5 = new Point(r.x + r.width / 2 + t * Math.cos((19 * Math.PI) / 10), r.y + r.width / 2 + t
					* Math.sin((19 * Math.PI) / 10));
			Point p6 = new Point(r.x + r.width / 2 + t * Math.cos((23 * Math.PI) / 10), r.y + r.width / 2 + t
					* Math.sin((23 * Math.PI) / 10));
			Point p7 = new Point(r.x + r.width / 2 + t * Math.cos((27 * Math.PI) / 10), r.y + r.width / 2 + t
					* Math.sin((27 * Math.PI) / 10));
			Point p8 = new Point(r.x + r.width / 2 + t * Math.cos((31 * Math.PI) / 10), r.y + r.width / 2 + t
					* Math.sin((31 * Math.PI) / 10));
			graphics.setBackgroundColor(graphics.getForegroundColor());

			final Polygon poly = new Polygon();
			poly.addPoint(p4);
			poly.addPoint(p5);
			poly.addPoint(p6);
			poly.addPoint(p7);
			poly.addPoint(p8);

			graphics.drawPolygon(poly.getPoints());

			graphics.popState();
		}
	};

	/**
	 * Holds the cached constant names, filled on the first toArray call. It is volatile so other
	 * threads see the written reference.
	 */
	private static volatile String[] array;

	static {
		array = null;
	}

	/**
	 * The default draws nothing. DataBasedWithoutMarker relies on this, and every other constant
	 * overrides it.
	 */
	void paint(Graphics graphics, Rectangle bounds) {
	}

	/**
	 * Shrinks a rect on each side by a fifth of its width.
	 * 
	 * @param bounds
	 *            The rectangle to shrink.
	 * @return The shared {@link Rectangle#SINGLETON}, set to the shrunken bounds.
	 */
	protected Rectangle getInnerRectangle(Rectangle bounds) {
		// This is integer division: width 35 gives 7 and width 4 gives 0. The shrink applies to
		// both sides, so the width drops by twice this value.
		int shrink = (bounds.width / 5);
		// The bounds are copied into the static SINGLETON, which leaves the caller's rectangle
		// untouched, but every call reuses that same object.
		Rectangle.SINGLETON.setBounds(bounds);
		return Rectangle.SINGLETON.shrink(shrink, shrink);
	}

	/**
	 * @return An array of all the enum values to use in a property descriptor.
	 */
	public static String[] toArray() {
		// values() holds eight constants, so toArray(values) never returns null here.
		if (array == null) {
			array = GatewayType.toArray(GatewayType.values());
		}
		// A copy is returned so callers cannot change the cached array.
		return array.clone();
	}

	/**
	 * @param values
	 *            The array of Gateways to convert to strings.
	 * @return An array containing the string values of the parameter;
	 *         <b>null</b> if it is an empty array.
	 */
	public static String[] toArray(GatewayType[] values) {
		String[] newArray = null;
		// Empty input yields null, not an empty array. Names come from toString, which these
		// constants do not override, so each name is the constant name.
		if (values.length > 0) {
			newArray = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				newArray[i] = values[i].toString();
			}
			return newArray;
		}
		return newArray;
	}
}
