/*
 * Hit-testing for a group frame: a point counts as inside only within the 20-pixel band just
 * inside the bounds.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

public class EAGroupFigure extends Figure {
	private static final Insets PRIVATE_INSETS = new Insets(20);

	@Override
	public boolean containsPoint(int x, int y) {
		boolean contain = super.containsPoint(x, y);
		if (contain) {
			// Example: bounds 0,0,100,100 crop to 20,20,60,60, so point 50,50 misses and 5,5 hits.
			contain = !Rectangle.SINGLETON.setBounds(getBounds())
					.crop(PRIVATE_INSETS).contains(x, y);
		}
		return contain;
	}
}
