package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.infrastructure.gef.figures.ContainerFigure;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class ChoreographyParticipantContainerFigure extends ContainerFigure {

	private boolean orientationHorizontal;
	
	public boolean isOrientationHorizontal() {
		return orientationHorizontal;
	}

	public void setOrientationHorizontal(boolean orientationHorizontal) {
		this.orientationHorizontal = orientationHorizontal;
	}

	@Override
	protected void layout() {
		super.layout();
	}

	/**
	 * Requires a parent. When the proposed size is not strictly inside the parent's size, only the
	 * height is clamped, to at most parent height minus 1 (parent 100 gives 99); the width is kept.
	 */
	@Override
	public void setBounds(Rectangle bounds) {
		Dimension proposedSize = bounds.getSize();
		Dimension parentSize = getParent().getSize();
		
		if( !parentSize.containsProper(proposedSize)) {
			Rectangle containedBounds = bounds;
			containedBounds.height = Math.min(containedBounds.height, parentSize.height - 1);

			super.setBounds(containedBounds);
			return;
		}
			
		super.setBounds(bounds);
	}
}
