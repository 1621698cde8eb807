/*
 * A polyline drawn as a bracket. Each setBounds call throws away the current points and asks the
 * current point strategy (left-bracket by default) for new points inside the rectangle.
 * primTranslate shifts the existing points without recomputing them.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class BPAnnotationBox extends Polyline {
    private BracketPointStrategy pointStrategy = new LeftBracketStrategy();
    
    public BPAnnotationBox() {
        super();
    }
    
    public void primTranslate(int x, int y) {
        PointList pointList = getPoints();
        pointList.translate(x, y);
        setPoints(pointList);
    }
    
    public void setBounds(Rectangle rect) {
        removeAllPoints();
        setPoints(pointStrategy.getPoints(rect));
    }

    /**
     * The new strategy is used only from the next setBounds call; the points already set stay as
     * they are until then.
     */
    public void setPointStrategy(BracketPointStrategy strategy) {
        pointStrategy = strategy;
    }
}
