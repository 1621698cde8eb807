/*
 * Wraps a single draw2d ImageFigure in a node figure, built either from an image file name
 * resolved through the plugin's image generator or from a ready Image. Later calls to updateImage
 * only fill in an image when none is set yet, so an image already shown is never replaced.
 */
package com.lanronia.general.ui.gef.figures;

import com.lanronia.general.ui.Activator;
import com.lanronia.ui.infrastructure.gef.figures.NodeFigure;
import com.lanronia.ui.infrastructure.gef.figures.interfaces.ISingleNodeFigure;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

public class ImageNodeFigure extends NodeFigure implements ISingleNodeFigure
{
    private ImageFigure imageFigure;

    public ImageNodeFigure(String imageFile)
    {
        // StackLayout gives the single image child the whole client area of this figure.
        setLayoutManager(new StackLayout());
        imageFigure = new ImageFigure(getIconForFile(imageFile));
        add(imageFigure);
    }

    public ImageNodeFigure(Image image)
    {
        setLayoutManager(new StackLayout());
        imageFigure = new ImageFigure(image);
        add(imageFigure);
    }

    protected Image getIconForFile(String imageFile)
    {
        return Activator.getDefault().getImageGenerator().getIconForFile(imageFile);
    }

    public Rectangle getHandleBounds()
    {
        // a copy of the handle figure bounds
        return getHandleFigure().getBounds().getCopy();
    }

    public void updateImage(String imageFile)
    {
        // Checked before the lookup so no icon is resolved when an image is already present.
        if(imageFigure.getImage() != null)
            return;
        updateImage(getIconForFile(imageFile));
    }

    public void updateImage(Image image)
    {
        //Do not replace an image that is already set
        if(imageFigure.getImage() != null)
            return;

        imageFigure.setImage(image);
    }
}
