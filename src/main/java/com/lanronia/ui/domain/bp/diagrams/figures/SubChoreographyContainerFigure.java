package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.infrastructure.gef.figures.ContainerFigure;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;

/**
 * Container that keeps its cross-axis size strictly inside its parent. Painting is left to
 * ComponentFigureHelper.
 */
public class SubChoreographyContainerFigure extends ContainerFigure {
	private boolean orientationHorizontal;

	/**
	 * @return true if the container is horizontal, false if it is vertical.
	 */
	public boolean isOrientationHorizontal() {
		return orientationHorizontal;
	}

	/**
	 * This container should either be horizontal or vertical.
	 * 
	 * @param orientationHorizontal
	 */
	public void setOrientationHorizontal(boolean orientationHorizontal) {
		this.orientationHorizontal = orientationHorizontal;
	}

    @Override
    protected void layout() {
        super.layout();
    }
    
    // Request to set the bounds of this container. Accept the request if it fits properly within the parent,
    // otherwise limit its height to the parent's height minus 1 pixel.
    @Override
    public void setBounds(Rectangle bounds) {
    	getChildren();
        Transposer transposer = new Transposer();
        // The transposer is on for vertical containers, so below "height" is the cross axis:
        // height when horizontal, width when vertical.
        transposer.setEnabled(!orientationHorizontal);
        Dimension proposedSize = transposer.t(bounds.getSize());
        // Needs a parent; it is read on every call.
        Dimension parentSize = transposer.t(getParent().getSize());
        // If it does not fit properly within the parent, clamp the height.
        if (!parentSize.containsProper(proposedSize)) {
            Rectangle containedBounds = transposer.t(bounds);
            containedBounds.height = Math.min(containedBounds.height, parentSize.height - 1);
            super.setBounds(transposer.t(containedBounds));
            return;
        }
        super.setBounds(bounds);
    }

	/**
	 * Returns only the direct children that are BPParticipantFigure, in child order.
	 */
	private List<IFigure> getVisibleChildren(IFigure parent) {
		final List<IFigure> visibleChildren = new ArrayList<IFigure>();

		Iterator iterator = parent.getChildren().iterator();
		while (iterator.hasNext()) {
			IFigure child = (IFigure) iterator.next();
			if (child instanceof BPParticipantFigure) {
				visibleChildren.add(child);
			}
		}
		return visibleChildren;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		if (ComponentFigureHelper.paintComponentFigure(this)) {
			super.paintFigure(graphics);
		}
	}
}
