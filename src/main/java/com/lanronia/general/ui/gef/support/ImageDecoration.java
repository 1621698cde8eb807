/*
 * Shows an image, fetched through the plugin activator's image generator, as a connection
 * decoration. It is sized at creation to the image's preferred size and positioned so that a given
 * point falls at its center.
 */
package com.lanronia.general.ui.gef.support;

import com.lanronia.general.ui.Activator;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.RotatableDecoration;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

public class ImageDecoration extends ImageFigure implements RotatableDecoration {
    public ImageDecoration(String imageFile) {
        Image image = getIconForFile(imageFile);
        this.setImage(image);
        this.setBounds(new Rectangle(0, 0, getPreferredSize().width, getPreferredSize().height));
    }

    protected Image getIconForFile(String imageFile) {
        return Activator.getDefault().getImageGenerator().getIconForFile(imageFile);
    }

    @Override
    public void setReferencePoint(Point ref) {
    }

    /**
     * Convenience. Center of the decoration is set to the point.
     * @param p the point
     */
    @Override
    public void setLocation(Point p) {
        // Shifts a copy by half the preferred size, so the caller's point is left unchanged; e.g.
        // a 16x10 image placed at (100,50) gets its top-left corner at (92,45).
        Point newPoint = p.getCopy();
        Dimension size = getPreferredSize();
        newPoint.x -= size.width / 2;
        newPoint.y -= size.height / 2;
        super.setLocation(newPoint);
    }
}
