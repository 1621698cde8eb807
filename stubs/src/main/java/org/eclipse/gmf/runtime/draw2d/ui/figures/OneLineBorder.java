/*
 * Stand-in for the Eclipse GMF runtime class org.eclipse.gmf.runtime.draw2d.ui.figures.OneLineBorder
 * (GMF is not served by any registry): a line border drawn on one side of the figure only.
 */
package org.eclipse.gmf.runtime.draw2d.ui.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class OneLineBorder extends LineBorder {

	private int position = PositionConstants.TOP;

	public OneLineBorder(Color color) {
		super(color);
	}

	/**
	 * @param position one of PositionConstants TOP, BOTTOM, LEFT or RIGHT
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public Insets getInsets(IFigure figure) {
		int w = getWidth();
		switch (position) {
		case PositionConstants.BOTTOM:
			return new Insets(0, 0, w, 0);
		case PositionConstants.LEFT:
			return new Insets(0, w, 0, 0);
		case PositionConstants.RIGHT:
			return new Insets(0, 0, 0, w);
		default:
			return new Insets(w, 0, 0, 0);
		}
	}

	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		Rectangle r = getPaintRectangle(figure, insets);
		graphics.setLineWidth(getWidth());
		if (getColor() != null)
			graphics.setForegroundColor(getColor());
		int half = getWidth() / 2;
		switch (position) {
		case PositionConstants.BOTTOM:
			graphics.drawLine(r.x, r.bottom() - 1 - half, r.right() - 1, r.bottom() - 1 - half);
			break;
		case PositionConstants.LEFT:
			graphics.drawLine(r.x + half, r.y, r.x + half, r.bottom() - 1);
			break;
		case PositionConstants.RIGHT:
			graphics.drawLine(r.right() - 1 - half, r.y, r.right() - 1 - half, r.bottom() - 1);
			break;
		default:
			graphics.drawLine(r.x, r.y + half, r.right() - 1, r.y + half);
		}
	}
}
