package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.domain.bp.diagrams.draw2d.NestedLanesLayout;
import com.lanronia.ui.infrastructure.gef.figures.ContainerFigure;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;

/**
 * Container for lanes. Lays out nested lanes and keeps its own bounds within
 * those of its parent.
 */
public class LaneContainerFigure extends ContainerFigure {
	private boolean orientationHorizontal;

	/**
	 * @return true if the lane is horizontal, false if it is vertical.
	 */
	public boolean isOrientationHorizontal() {
		return orientationHorizontal;
	}

	/**
	 * This lane should either be horizontal or vertical.
	 * 
	 * @param orientationHorizontal
	 */
	public void setOrientationHorizontal(boolean orientationHorizontal) {
		this.orientationHorizontal = orientationHorizontal;
	}

	@Override
	protected void layout() {
		List children = this.getChildren();
		// The nested layout is used only when at least one child is a BPLaneFigure; otherwise the
		// inherited layout applies.
		if (containsNestedLanes(children)) {
			// Create a nested lanes layout manager.
			NestedLanesLayout layoutManager = new NestedLanesLayout(!orientationHorizontal);
			layoutManager.layout(this);
			return;
		}
		super.layout();
	}

	// Request to set the bounds to the current lane. Accept the request if it fits properly within the parent, otherwise
	// limit its width and height to the parent's width and height minus 1 pixel.
	@Override
	public void setBounds(Rectangle bounds) {
		Transposer transposer = new Transposer();
		// The transposer is on for vertical containers, so below "height" is the cross axis:
		// height when horizontal, width when vertical.
		transposer.setEnabled(!orientationHorizontal);
		Dimension proposedSize = transposer.t(bounds.getSize());
		// Needs a parent; it is read on every call.
		Dimension parentSize = transposer.t(getParent().getSize());
		// If it does not fit properly within the parent, clamp the width and height.
		if (!parentSize.containsProper(proposedSize)) {
			Rectangle containedBounds = transposer.t(bounds);
			containedBounds.width = Math.min(containedBounds.width, parentSize.width - 1);
			containedBounds.height = Math.min(containedBounds.height, parentSize.height - 1);
			super.setBounds(transposer.t(containedBounds));
			return;
		}
		super.setBounds(bounds);
	}

	/**
	 * Indicates whether a list contains lanes.
	 * 
	 * @param children
	 *            The list.
	 * @return true if any element of the list is a lane figure.
	 */
	private boolean containsNestedLanes(List children) {
		Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			Object object = iterator.next();
			if (object instanceof BPLaneFigure) {
				return true;
			}
		}
		return false;
	}

}
