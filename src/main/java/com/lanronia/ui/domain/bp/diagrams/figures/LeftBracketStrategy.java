/*
 * Supplies the outline of a '[' bracket: a vertical stroke on the fitted rectangle's left edge,
 * with short top and bottom arms.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class LeftBracketStrategy extends BracketPointStrategy {
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected PointList getPoints(Rectangle rect) {
		Rectangle r = fitRect(rect);

		// Points of the bracket
		Point topLeft = r.getTopLeft();
		// The arms run right from the left corners by getBracketSize.
		Point topMiddle = topLeft.getTranslated(getBracketSize(r), 0);
		Point bottomLeft = r.getBottomLeft();
		Point bottomMiddle = bottomLeft.getTranslated(getBracketSize(r), 0);

		// Add points to list
		return createList(topMiddle, topLeft, bottomLeft, bottomMiddle);
	}
}
