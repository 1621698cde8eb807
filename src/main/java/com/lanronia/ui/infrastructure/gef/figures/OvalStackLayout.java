/*
 * Lays out two roles among a figure's children. The child constrained as ShadowLayout.BOX fills
 * the client area, and the ShadowLayout.AREA child goes inside it, cropped by fractional insets
 * when the box is an Oval.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

public class OvalStackLayout extends StackLayout {

	private IFigure box;
	private IFigure area;

	public void layout(IFigure figure) {
		Rectangle r = figure.getClientArea();
		if (box == null) {
			return;
		}

		box.setBounds(r);
		if (area == null) {
			return;
		}

		if (box instanceof Oval) {
			// Each fraction is a share of the height or width: top 0.1 on a rectangle 50 high
			// crops 5. With all four at 0, the area matches r.
			area.setBounds(getInnerRectangleArea(r, 0, 0, 0, 0));
		} else {
			area.setBounds(r);
		}
	}

	public void setConstraint(IFigure child, Object constraint) {
		// Clears any role the child held before, so a child moved from BOX to AREA is not left
		// holding both.
		remove(child);
		super.setConstraint(child, constraint);
		if (ShadowLayout.BOX.equals(constraint)) {
			box = child;
		} else if (ShadowLayout.AREA.equals(constraint))
			area = child;
	}

	public void remove(IFigure child) {
		if (box == child)
			box = null;
		if (area == child)
			area = null;
	}

	/**
	 * Requires a BOX child to be registered, and the minimum size comes from that child alone.
	 */
	protected Dimension calculateMinimumSize(IFigure figure, int wHint, int hHint) {
		return box.getMinimumSize(wHint, hHint);
	}

	private Rectangle getInnerRectangleArea(Rectangle rect, double top,
			double left, double bottom, double right) {
		int topOffset = (int) (rect.height * top);
		int leftOffset = (int) (rect.width * left);
		int bottomOffset = (int) (rect.height * bottom);
		int rightOffset = (int) (rect.width * right);

		return rect.getCropped(new Insets(topOffset, leftOffset, bottomOffset,
				rightOffset));
	}

}
