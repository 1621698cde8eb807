/*
 * Renders just the selected figures as an image. It keeps the inherited painting and replaces the
 * area to capture with the padded union of the visible selected figures' absolute bounds,
 * converted into the printable root's coordinates. setSelectedFigures must be called before
 * rendering, because this bounds calculation iterates over that list.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalViewer;

public class CopySelectionsAsImage extends DiagramAsImage {

    private List<IFigure> selectedFigures;
    
    public CopySelectionsAsImage(GraphicalViewer viewer) {
        super(viewer);
    }
    
	protected Rectangle getChildrenBounds(IFigure rootFigure) {  
		// Stays null when no selected figure is visible, and that null is returned as is.
		Rectangle bounds = null;
		for (IFigure figure : selectedFigures) {
            if(!figure.isVisible()) {
                continue;
            }
			Rectangle rect = figure.getBounds().getCopy();
			figure.translateToAbsolute(rect);
            if (bounds == null) {
                bounds = rect.getCopy();
            } else {
                bounds.union(rect);
            }
        }
        if(bounds!=null) {
            // Adds a 3-pixel margin on each side, so a union of (0,0,40,20) becomes (-3,-3,46,26).
            bounds.x -= 3;
            bounds.y -= 3;
            bounds.height += 6;
            bounds.width += 6;
            rootFigure.translateToRelative(bounds);
        }
        return bounds;	
	}

    public void setSelectedFigures(List<IFigure> selectedFigures) {
        this.selectedFigures = selectedFigures;
    }

}
