package com.lanronia.general.ui.shapes.gef.figures;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Strategy for placing the points of a square bracket on the edge of a rectangle.
 * 
 */
public abstract class BracketPointStrategy
{
	/**
	 * abstract method describing plotting of four points into list using rectangle as a reference
	 * @param aReferenceRectangle - rectangle used as target area for bracket strategy
	 * @return point list with four points based on desired allocation strategy
	 */
	protected abstract PointList getPoints( Rectangle aReferenceRectangle );
	
	/**
	 * 
	 * @param aReferenceRectangle - Rectangle used to determine brackets dimensions
	 * @return brackets dimension
	 */
	protected int getBracketSize( Rectangle aReferenceRectangle )
	{
		// Integer division: width 100 gives 20, and any width below 5 gives 0, a bracket with no
		// arms.
		return aReferenceRectangle.width / 5;
	}
	
	/**
	 * Creates a list with four points
	 * @param aPoint1 - first point added to list
	 * @param aPoint2 - second point added to list
	 * @param aPoint3 - third point added to list
	 * @param aPoint4 - fourth point added to list
	 * @return List with four points in given order
	 */
	protected PointList createList( Point aPoint1, Point aPoint2, Point aPoint3, Point aPoint4)
	{
		// Point order is the drawing order of the open polyline, so callers pass the ends first
		// and last.
		PointList list = new PointList();
		list.addPoint(aPoint1);
		list.addPoint(aPoint2);
		list.addPoint(aPoint3);
		list.addPoint(aPoint4);
		return list;
	}

	/**
	 * Resizes rectangle using -1 correction
	 * @param aRectangle - rectangle to check
	 * @return modified rectangle
	 */
	protected Rectangle fitRect( Rectangle aRectangle )
	{
		// Returns a new rectangle one pixel smaller, so the bottom-right corner (x + width, y +
		// height) lands on the last pixel inside: bounds (0,0,100,50) give corner (99,49).
		return aRectangle.getResized(-1, -1);
	}
}
