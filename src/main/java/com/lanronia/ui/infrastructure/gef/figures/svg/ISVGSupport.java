package com.lanronia.ui.infrastructure.gef.figures.svg;

import org.eclipse.draw2d.geometry.Point;

/**
 * Figures implementing this draw themselves into SVG; the recursive walk in SVGHelper does not
 * descend into their children, so an implementation must draw its own children.
 */
public interface ISVGSupport {

	/**
	 * Draws this figure into the given SVG graphics context:
	 * 
	 * 1) find the bounds of the figure in absolute coordinates
	 * 2) apply the "location" vector to these absolute coordinates
	 * 3) issue "primitive drawing commands." such as g.drawLine()
	 * 
	 * @param location
	 *            offset applied to the figure's absolute coordinates
	 * @param g
	 *            the SVG graphics context to draw into
	 */
	void generateSVG(Point location, SVGGraphics g);
}
