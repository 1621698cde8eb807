package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.infrastructure.gef.figures.AbstractContainerFigure;
import com.lanronia.ui.infrastructure.gef.figures.Orientable;

/**
 * Orientation is fixed at construction; nothing here changes it later.
 */
public abstract class BPSwimlaneFigure extends AbstractContainerFigure implements Orientable {
	private boolean isHorizontal;	
	
	public BPSwimlaneFigure(boolean isHorizontal) {
		super();
		this.isHorizontal = isHorizontal;
	}

	/**
	 * @see Orientable#getOrientation()
	 */
	public Orientation getOrientation() {
		if (isHorizontal) {
			return Orientation.HORIZONTAL;
		}
		return Orientation.VERTICAL;
	}
	
	/**
	 * Check whether the orientation is horizontal
	 * @return true if orientation is horizontal, otherwise false
	 */
	public boolean isHorizontal() {
		return isHorizontal;
	}
	
	/**
	 * Check whether the orientation is vertical
	 * @return true if orientation is vertical, otherwise false
	 */
	public boolean isVertical() {
		// Exact complement of isHorizontal, so exactly one of the two is true.
		return !isHorizontal();
	}
}
