package com.lanronia.ui.infrastructure.gef.support;

import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.RotatableDecoration;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * An ellipse that can be used to decorate a line.
 */
public class EllipseDecoration extends Ellipse implements RotatableDecoration {

    /**
     * Create an EllipseDecoration with the given parameter values.
     * @param width The width of the ellipse.
     * @param height The height of the ellipse.
     * @param fill Indicates if fill should be performed on the ellipse.
     */
    public EllipseDecoration(int width, int height, boolean fill) {
        setFill(fill);
        setBounds(new Rectangle(0, 0, width, height));
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.draw2d.RotatableDecoration#setLocation(org.eclipse.draw2d.geometry.Point)
     */
    @Override
    public void setLocation(Point p) {
        // Work on a copy so the caller's point is not shifted.
        Point loc = p.getCopy();
        Dimension d = getPreferredSize();
        // Centers the ellipse on the given point: a 10 by 6 ellipse placed at (50, 50) ends up at
        // (45, 47).
        loc.x -= d.width / 2;
        loc.y -= d.height / 2;
        super.setLocation(loc);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.draw2d.RotatableDecoration#setReferencePoint(org.eclipse.draw2d.geometry.Point)
     */
    @Override
    public void setReferencePoint(Point ref) {
        // Intentionally empty: an ellipse needs no rotation.
    }

}
