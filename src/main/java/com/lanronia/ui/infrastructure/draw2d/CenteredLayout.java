/*
 * Positions a single registered child figure vertically inside a Draw2D container's client area,
 * at the top, middle or bottom according to a stored alignment. setConstraint makes its child the
 * one figure to place, replacing any earlier one, and remove clears it. layout moves that figure
 * only while it is visible, and setAlignment revalidates the figure so the next layout applies the
 * new value.
 */
package com.lanronia.ui.infrastructure.draw2d;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

public class CenteredLayout extends Layout implements LayoutManager {

	private IFigure figure;
	private int alignment = PositionConstants.MIDDLE;
	
	public Object getConstraint(IFigure child) {
		return null;
	}

	public void layout(IFigure container) {
		Rectangle containerArea = container.getClientArea();
		if (figure != null && figure.isVisible()) {
			Dimension childSize = figure.getPreferredSize(containerArea.width, containerArea.height);
			int yOffset = 0;
			// Example for MIDDLE: a client area at y=10 with height 100 has center y 60, so a
			// 40-high child gets yOffset 40.
			if (alignment == PositionConstants.TOP)
				yOffset = containerArea.y + 0;
			else if (alignment == PositionConstants.MIDDLE)
				yOffset = containerArea.getCenter().y - childSize.height / 2;
			else if (alignment == PositionConstants.BOTTOM)
				yOffset = (containerArea.y + containerArea.height) - childSize.height;

			// A negative offset, such as a 140-high child centered at 60, is raised to 0.
			yOffset = yOffset < 0 ? 0 : yOffset;
		
			// Only the y position changes; the figure keeps the client area's x, width and height.
			Rectangle newBounds = new Rectangle(containerArea.x, yOffset, containerArea.width, containerArea.height);
				
			figure.setBounds(newBounds);
		}
	}
	
	public Dimension getMinimumSize(IFigure container, int wHint, int hHint) {
		return null;
	}

	public Dimension getPreferredSize(IFigure container, int wHint, int hHint) {
		return null;
	}

	public void invalidate() {
		
	}

	public void remove(IFigure child) {
		figure = null;
	}

	public void setConstraint(IFigure child, Object constraint) {
		remove(child);
		figure = child;		
	}

	public void setConstraint(IFigure child) {
		setConstraint(child, null);
	}

	public void setAlignment(int alignment) {
		// mask off horizontal alignment bits
		alignment &= PositionConstants.TOP_MIDDLE_BOTTOM;
		if (this.alignment != alignment) {
			// A value with no vertical bits left after masking, such as a purely horizontal
			// constant, is ignored and the previous alignment stays.
			if (alignment != 0) {
				this.alignment = alignment;
				if (figure != null && figure.isVisible())
					figure.revalidate();
			}
		}
	}

	public int getAlignment() {
		return alignment;
	}

	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		return null;
	}

	protected void layout(Composite composite, boolean flushCache) {
		
	}
}
