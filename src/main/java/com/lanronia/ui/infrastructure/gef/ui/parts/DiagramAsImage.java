/*
 * Paints a GEF viewer's printable layers into an offscreen SWT image and can write that image to a
 * file. getImage asks getChildrenBounds for the area to capture and sizes the image by the zoom
 * level. It copies the canvas drawing settings, then paints the root figure shifted so that the
 * area's corner falls at the image origin. saveAs wraps getImage and disposes the result, and
 * subclasses change what is captured by overriding getChildrenBounds.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts;

import com.lanronia.ui.infrastructure.draw2d.ETConnectionLayer;

import java.util.List;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Control;

public class DiagramAsImage {

    /**
     * Scales both the image size and the painted graphics; at the default of 1 the image matches
     * the figure size.
     */
    private double zoomLevel = 1;

    GraphicalViewer viewer;

    public DiagramAsImage(GraphicalViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Get an image of this diagram
     *
     * @return Image an SWT image object representing the diagram image
     * 
     */
    public Image getImage() {
        // get the printable layer
        ScalableFreeformRootEditPart rootEditPart = (ScalableFreeformRootEditPart) viewer
                .getContents().getRoot();

        IFigure rootFigure = rootEditPart
                .getLayer("Printable Layers");

        Rectangle rect = getChildrenBounds(rootFigure);
        // Only the size is scaled and the location stays unscaled, so a 500x300 area at zoom 2
        // gives a 1000x600 image.
        rect.setSize(rect.getSize().scale(zoomLevel));

        Image img;

        // Use same color, font & line widths.
        Control figureCanvas = viewer.getControl();
        // The canvas GC is read only for its colors, font and line settings, so the image uses the
        // same look as the screen.
        GC figureCanvasGC = new GC(figureCanvas);
        img = null;
        GC imageGC = null;
        try {
            try {
                img = new Image(null, rect.width, rect.height);
            } catch (SWTError e) {
                throw e;
            }

            imageGC = new GC(img);
            imageGC.setBackground(figureCanvasGC.getBackground());
            imageGC.setForeground(figureCanvasGC.getForeground());
            imageGC.setFont(figureCanvasGC.getFont());
            imageGC.setLineStyle(figureCanvasGC.getLineStyle());
            imageGC.setLineWidth(figureCanvasGC.getLineWidth());
            Graphics imgGraphics = new SWTGraphics(imageGC);

            imgGraphics.scale(zoomLevel);
            imgGraphics.translate(-rect.x, -rect.y);
            rootFigure.paint(imgGraphics);
        } finally {
            figureCanvasGC.dispose();
            if (imageGC != null) {
                imageGC.dispose();
            }
        }
        // The image is not disposed here; the caller owns it and must dispose it, as saveAs does.
        return img;
    }

    public boolean saveAs(String saveFilePath, int format) {
        boolean ret = false;
        
        Image img = null;
        try {
            img = getImage();
            ImageData[] imgData = new ImageData[1];
            imgData[0] = img.getImageData();
            ImageLoader imgLoader = new ImageLoader();
            imgLoader.data = imgData;
            // format is an SWT image format constant, and the single ImageData entry gives a
            // one-frame file.
            imgLoader.save(saveFilePath, format);
            ret = true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            ret = false;
        } catch (SWTError e) {
            ret = false;
        }
        finally {
            if(img != null) {
                img.dispose();
            }
        }
        
        return ret;
    }

    /**
     * Unions the non-empty extents of the root's direct children. Freeform layers give their
     * freeform extent, except the connection layer, which gives the padded bounds of its visible
     * connections; plain figures give their own bounds. The union is then converted into the
     * coordinates of the root's parent.
     */
    protected Rectangle getChildrenBounds(IFigure rootFigure) {
        Rectangle bounds = null;

        List children = rootFigure.getChildren();
        for (int i = 0; i < children.size(); i++) {
            IFigure child = (IFigure) children.get(i);
            Rectangle r;

            // get freeform figures
            if (child instanceof FreeformFigure) {
                if (child instanceof ETConnectionLayer) {
                    r = getConnectionLayerBounds(child);
                } else {
                    r = ((FreeformFigure) child).getFreeformExtent();
                }
            } else {
                r = child.getBounds();
            }
            if (r == null || r.isEmpty()) {
                continue;
            }
            if (bounds == null) {
                bounds = r.getCopy();
            } else {
                bounds.union(r);
            }
        }

        // without visible children, fall back to the size of the insets
        Insets insets = rootFigure.getInsets();

        if (bounds == null) {
            bounds = new Rectangle(0, 0, insets.getWidth(), insets.getHeight());
        } else {
            rootFigure.translateToParent(bounds);
        }
        return bounds;
    }

	/**
	 * Returns null when no connection is visible, and getChildrenBounds then skips this layer.
	 */
	private Rectangle getConnectionLayerBounds(IFigure connLayer) {
		Rectangle bounds = null;
		List children = connLayer.getChildren();
        for (int i = 0; i < children.size(); i++) {
            IFigure child = (IFigure) children.get(i);
            if(child.isVisible()) {
                Rectangle rect = child.getBounds().getCopy();
                child.translateToAbsolute(rect);
                if (bounds == null) {
                    bounds = rect.getCopy();
                } else {
                    bounds.union(rect);
                }
            }
        }
        if(bounds != null) {
            // Pads 3 pixels on each side, so (10,20,100,50) becomes (7,17,106,56), before
            // converting back to the layer's coordinates.
            bounds.x -= 3;
            bounds.y -= 3;
            bounds.height += 6;
            bounds.width += 6;
            connLayer.translateToRelative(bounds);
        }
		return bounds;
	}

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
}
