/*
 * Unit point lists for end decorations, each with its tip at the origin and its shape extending
 * toward negative x. The decorations scale these lists by size and line width.
 */
package com.lanronia.ui.infrastructure.gef.figures.enums;

import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.geometry.PointList;

public final class ConnectionPointTemplate {

	public static final PointList ARROW;

	public static final PointList DIAMOND;

	public static final PointList TRIANGLE;

	public static final PointList CROWSFEET;

	static {

		ARROW = new PointList();
		ARROW.addPoint(-1, 1);
		ARROW.addPoint(0, 0);
		ARROW.addPoint(-1, -1);

		DIAMOND = new PointList();
		DIAMOND.addPoint(0, 0);
		DIAMOND.addPoint(-1, 1);
		DIAMOND.addPoint(-2, 0);
		DIAMOND.addPoint(-1, -1);

		// Refers to the draw2d triangle template instance itself, because assignment does not copy
		// it.
		TRIANGLE = PolygonDecoration.TRIANGLE_TIP;

		CROWSFEET = new PointList();
		// Two outer prongs meet at (-1, 0), and a centre line runs back to the origin, so the feet
		// open toward the tip.
		CROWSFEET.addPoint(0, 1);
		CROWSFEET.addPoint(-1, 0);
		CROWSFEET.addPoint(0, 0);
		CROWSFEET.addPoint(-1, 0);
		CROWSFEET.addPoint(0, -1);

	}

}
