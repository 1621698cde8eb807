package com.lanronia.ui.domain.bp.diagrams.figures;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Base class for bracket shapes
 */
public abstract class BracketPointStrategy {
	
	/**
	 * construct the polygon
	 * @param rect bounding rectangle
	 */
	protected abstract PointList getPoints(Rectangle rect);
	
	/**
	 * Given a bounding rectangle, calculate the size of the brackets
	 * @param r bounding rectangle
	 * @return one fifth of the rectangle's width
	 */
	protected int getBracketSize(Rectangle r){
		// Integer division: width 52 gives 10, and widths below 5 give 0.
		return r.width / 5;
	}
	
	/**
	 * Construct the polygon by assigning points into a polygon
	 * @return the point list in the order top middle, top side, bottom side, bottom middle
	 */
	protected PointList createList(Point topMiddle, Point topSide, Point bottomSide, Point bottomMiddle){
		// The polygon joins points in this sequence, so changing the order changes the outline.
		PointList list = new PointList();
		list.addPoint(topMiddle);
		list.addPoint(topSide);
		list.addPoint(bottomSide);
		list.addPoint(bottomMiddle);
		return list;
	}
	
	/**
	 * Returns a copy of the given rectangle shrunk by one pixel in width and height
	 */
	protected Rectangle fitRect(Rectangle rect){
		// The shrink keeps a one-pixel outline drawn on the result inside the original bounds.
		return rect.getResized(-1,-1);
	}

}
