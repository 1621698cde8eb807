/*
 * A draw2d Polygon whose fillShape either fills plainly or, when the gradient flag is set, paints
 * a vertical gradient. The gradient runs from the current background color to light blue across
 * the points' bounding box and is drawn through a GradientFillImage, so dispose must be called to
 * release it.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.draw2d.RgbConstants;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.graphics.RGB;

/**
 * A polygon which can display a gradient fill.
 * 
 */
public class GradientPolygon extends Polygon implements IGradientFigure {
	private RGB mGradientColor = RgbConstants.lightBlue;
	private boolean fillGradient = false;
	private final GradientFillImage fillImage = new GradientFillImage();
	

	protected void fillGradient(Graphics graphics, PointList points) {
		fillImage.setBounds(points.getBounds());
		// The gradient starts at the graphics' current background color and ends at
		// mGradientColor.
		fillImage.setColors(graphics.getBackgroundColor().getRGB(), mGradientColor);
		fillImage.fillPolygon(points);
		fillImage.paint(graphics);
	}

	public void setFillGradient(boolean fillGradient) {
		// Turning the gradient on also enables filling, since Polygon fills only when fill is set;
		// turning it off leaves fill unchanged.
		if (fillGradient) {
			// Fill the shape
			setFill(true);
		}

		this.fillGradient = fillGradient;
	}

	public boolean getFillGradient() {
		return fillGradient;
	}

	/**
	 * The point source for fillShape, which subclasses can override; by default it is the
	 * outline's own points.
	 */
	protected PointList getFillPoints() {
		return getPoints();
	}

	@Override
	protected void fillShape(Graphics graphics) {
		if (getFillGradient())
			fillGradient(graphics, getFillPoints());
		else
			graphics.fillPolygon(getFillPoints());
	}

	protected Insets getLineWidthInsets() {
		int value = getLineWidth();
		final int shrink = value / 2;
		final int roundError = value % 2;
		// Half the line width goes on top and left, and an odd width's extra pixel goes to bottom
		// and right. Width 5 gives insets of 2, 2, 3 and 3.
		return new Insets(shrink, shrink, shrink + roundError, shrink + roundError);
	}

	public void setDisplayGradient(boolean displayGradient) {
		// Unlike setFillGradient, this only sets the flag and does not enable filling.
		fillGradient = displayGradient;
		
	}
	public void dispose() {
		fillImage.dispose();
	}
}
