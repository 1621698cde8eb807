package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Stack layout with two roles: the box fills the client area and the area is placed on top of it.
 */
public class OvalStackLayout extends StackLayout {

	private IFigure box;
	private IFigure area;

	public OvalStackLayout() {
		super();
	}

	public void layout(IFigure parent) {
		Rectangle clientArea = parent.getClientArea();		
	
		if (box != null) {			
			box.setBounds(clientArea);
			
			if (area != null) {
				// With every fraction at zero the inner area equals the client area, so both
				// branches give the same bounds.
				if (box instanceof Oval)
					area.setBounds(getInnerRectangleArea(clientArea, 0, 0, 0, 0));
				else
					area.setBounds(clientArea);
			}
		}		
	}

	public void setConstraint(IFigure child, Object constraint) {
		// The child's old role is cleared first, so a child moved from BOX to AREA does not keep
		// both roles.
		remove(child);
		super.setConstraint(child, constraint);
		// Constraints other than BOX or AREA leave the child with no role, so layout skips it.
		if (ShadowLayout.BOX.equals(constraint))
			box = child;
		else if (ShadowLayout.AREA.equals(constraint))
			area = child;
	}

	public void remove(IFigure child) {
		if (box == child)
			box = null;
		if (area == child)
			area = null;
	}

	protected Dimension calculateMinimumSize(IFigure parent, int whint, int hhint) {
		Dimension size = null;
		// A box must be set before this is called.
		size = box.getMinimumSize(whint, hhint);				
		return size;
	}
	
	/**
	 * Computes an internal rectangle are of a given rectangle for each of its sides in percent of 
	 * its original size.
	 * 
	 * @param rect
	 *            the rectangle
	 * @param top_percent
	 *            the top percent
	 * @param left_percent
	 *            the left percent
	 * @param bottom_percent
	 *            the bottom percent
	 * @param right_percent
	 *            the right percent
	 * 
	 * @return the inner rectangle area
	 */
	private Rectangle getInnerRectangleArea (
		final Rectangle rect, 
		final double top_percent, 
		final double left_percent, 
		final double bottom_percent, 
		final double right_percent) 
	{
	
		// The arguments are fractions, not whole percents, and results are truncated. A 100x50
		// rect with 0.1 on each side loses 5 at the top and bottom and 10 at the left and right,
		// leaving 80x40.
		int top = (int) (top_percent * rect.height);
		int left = (int) (left_percent * rect.width);
		int bottom = (int) (bottom_percent * rect.height);
		int right = (int) (right_percent * rect.width);
	
		return rect.getCropped(new Insets(top, left, bottom, right));
	}
	
}
