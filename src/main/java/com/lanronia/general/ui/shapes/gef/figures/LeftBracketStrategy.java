/*
 * Computes the four polyline points of a square bracket along the left edge of a rectangle, with
 * both arms pointing to the right.
 */
package com.lanronia.general.ui.shapes.gef.figures;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * PointList strategy for bracket displayed inside left side
 */
public class LeftBracketStrategy extends BracketPointStrategy
{
	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.BracketPointStrategy#getPoints(org.eclipse.draw2d.geometry.Rectangle)
	 */
	@Override
	protected PointList getPoints(Rectangle aReferenceRectangle) 
	{
		// Shrinking by one keeps the bottom edge inside the bounds; a rectangle 100 wide becomes
		// 99 wide, so each arm is 99 / 5 = 19 long.
		Rectangle r = fitRect(aReferenceRectangle);
		Point topLeft = r.getTopLeft();
		Point topMiddle = topLeft.getTranslated(getBracketSize(r), 0);
		Point bottomLeft = r.getBottomLeft();
		Point bottomMiddle = bottomLeft.getTranslated(getBracketSize(r), 0);
		// This order draws the top arm, the vertical spine, then the bottom arm as one open line.
		return createList(topMiddle, topLeft, bottomLeft, bottomMiddle);
	}
}
