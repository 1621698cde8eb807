/*
 * Supplies the outline of a ']' bracket, mirroring the left bracket, with its vertical stroke on
 * the fitted rectangle's right edge.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class RightBracketStrategy extends BracketPointStrategy {

    /**
     * {@inheritDoc}
     */
    @Override
    protected PointList getPoints(Rectangle rect) {
        Rectangle r = fitRect(rect);
        
        // Points of the bracket
        Point topRight = r.getTopRight();
        // The negative offset moves each arm end leftward, inward from the right corners by
        // getBracketSize.
        Point topMiddle = topRight.getTranslated(0 - getBracketSize(r), 0);
        Point bottomRight = r.getBottomRight();
        Point bottomMiddle = bottomRight.getTranslated(0 - getBracketSize(r), 0);
        
        // The point order top-middle, top-right, bottom-right, bottom-middle traces the bracket as
        // one open line.
        return createList(topMiddle, topRight, bottomRight, bottomMiddle);
    }
}
