package com.lanronia.general.ui.shapes.gef.figures;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Point allocation strategy for rectangle bracket appearing on right side of desired rectangular bounds
 */
public class RightBracketStrategy extends BracketPointStrategy
{
	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.shapes.gef.figures.BracketPointStrategy#getPoints(org.eclipse.draw2d.geometry.Rectangle)
	 */
	protected PointList getPoints(Rectangle aReferenceRectangle)
	{
		// Arm length comes from the shrunk rectangle: bounds 100 wide give 99 / 5 = 19.
		Rectangle r = fitRect(aReferenceRectangle);
		Point topRight = r.getTopRight();
		Point topMiddle = topRight.getTranslated(-getBracketSize(r), 0);
		Point bottomRight = r.getBottomRight();
		Point bottomMiddle = bottomRight.getTranslated(-getBracketSize(r), 0);
		// Traces "]": for bounds (0,0,100,50) the points are (80,0), (99,0), (99,49), (80,49).
		return createList(topMiddle, topRight, bottomRight, bottomMiddle);
	}

}
