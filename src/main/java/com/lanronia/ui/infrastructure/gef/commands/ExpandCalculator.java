package com.lanronia.ui.infrastructure.gef.commands;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionDimension;

/**
 * Calculator that calculates sizes and positions during expansions and collapsing.
 * 
 */
public class ExpandCalculator {

	/**
	 * Defaults to the origin; setOffset accepts null, which getNewLocation then rejects.
	 */
	private Point offset = new Point();

	private Dimension originalSize;
	private Dimension newSize;

	private PrecisionDimension ratio;
	private Dimension deltaSize;

	public void setOffset(Point o) {
		offset = o;
	}

	/**
	 * Sets the original size, i.e. the unexpanded size.
	 * 
	 * @param d
	 *            the new original size
	 */
	public void setOriginalSize(Dimension d) {
		// Both sizes are copied, so later changes to the caller's Dimension have no effect.
		originalSize = d.getCopy();
	}

	/**
	 * Sets the new size, i.e. the size after the expand operation.
	 * 
	 * @param d
	 *            the new size
	 */
	public void setNewSize(Dimension d) {
		newSize = d.getCopy();
	}

	/**
	 * Calculates a new position for an element of a child diagram.
	 * 
	 * @param _old
	 *            the old position
	 * @return the new position
	 */
	public Point getNewLocation(Point _old) {
		if (_old == null) {
			throw new IllegalArgumentException("Old location must not be null.");
		}

		if (offset == null) {
			throw new IllegalArgumentException("Offset must not be null.");
		}

		// Coordinates are relative to the offset. Points at or before the offset stay put, points
		// inside the old extent scale, and points beyond it shift by the delta. Example: width 100
		// to 150, offset 0: x=40 gives 60, x=120 gives 170.
		int x = _old.x - offset.x;
		if (x > 0) {
			if (x < originalSize.width) {
				x = (int) Math.round(x * getRatio().preciseWidth);
			} else {
				x = x + getDeltaSize().width;
			}
		}

		int y = _old.y - offset.y;
		if (y > 0) {
			if (y < originalSize.height) {
				y = (int) Math.round(y * getRatio().preciseHeight);
			} else {
				y = y + getDeltaSize().height;
			}
		}

		x = offset.x + x;
		y = offset.y + y;

		return new Point(x, y);
	}

	/**
	 * Calculates a new size for an element of a child diagram.
	 * 
	 * @param _old
	 *            the old size
	 * @return the new size
	 */
	public Dimension getNewSize(Dimension _old) {
		if (_old == null) {
			throw new IllegalArgumentException("Old size must not be null.");
		}

		// Grows both dimensions by the same absolute delta, for example 30x20 plus 50x10 gives
		// 80x30.
		return _old.getExpanded(getDeltaSize());
	}

	private PrecisionDimension getRatio() {
		// Ratio and delta are cached on first use, so both sizes must be set before then; later
		// setters do not reset them.
		if (ratio == null) {
			double width = ((double) newSize.width) / ((double) originalSize.width);
			double height = ((double) newSize.height) / ((double) originalSize.height);
			ratio = new PrecisionDimension(width, height);
		}

		return ratio;
	}

	private Dimension getDeltaSize() {
		if (deltaSize == null) {
			deltaSize = newSize.getDifference(originalSize);
		}

		return deltaSize;
	}
}
