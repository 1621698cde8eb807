/*
 * Draws an ellipse whose interior is either the plain fill inherited from Ellipse or, when the
 * gradient flag is on, a GradientFillImage shaded from the graphics background colour to
 * gradientColor. Painting of both fill and border is gated by ComponentFigureHelper, and
 * generateSVG writes a separate two-oval export using borderColor and the background colour.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.draw2d.RgbConstants;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;
import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * This class is a base implementation for all ovals created 
 */
public class Oval extends Ellipse implements ISVGSupport, IGradientFigure {

	/**
	 * Only generateSVG reads this; the on-screen outline uses the figure's foreground colour
	 * through Ellipse.
	 */
	private Color borderColor = ColorConstants.black;
	private RGB gradientColor = RgbConstants.lightBlue;
	private boolean isGradientBackground = false;

	/**
	 * Final and reused on every gradient paint; dispose releases it.
	 */
	private final GradientFillImage fillImage = new GradientFillImage();

	public Oval() {
		this(false);
	}

	public Oval(boolean useGradientBackground) {
		this.isGradientBackground = useGradientBackground;
	}

	/**
	 * Fill the Ellipse
	 */
	protected void fillShape(Graphics graphics) {
		if (isGradientBackground) {
			Rectangle r = getBounds().getCopy();
			fillBackground(graphics, r);
		} else {
			super.fillShape(graphics);
		}
	}

	protected void outlineShape(Graphics graphics) {
		super.outlineShape(graphics);
	}

	/**
	 * @param graphics
	 * @param r
	 */
	private void fillBackground(Graphics graphics, Rectangle r) {
		if (this.isGradientBackground) {
			fillImage.setBounds(r);
			// The gradient runs from the background colour the graphics holds at paint time to
			// gradientColor.
			fillImage.setColors(graphics.getBackgroundColor().getRGB(),
					getGradientColor());
			fillImage.fillOval(r);
			fillImage.paint(graphics);
		}
	}

	public Color getBorderColor() {
		return this.borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * The expected line width.
	 */
	public int getBorderWidth() {
		return lineWidth;
	}

	public void setBorderWidth(int borderWidth) {
		// Writes the inherited Shape field directly, so no repaint is requested; callers must
		// repaint if the change has to show.
		this.lineWidth = borderWidth;
	}

	/**
	 * @see com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport#generateSVG(Point,
	 *      SVGGraphics)
	 */
	public void generateSVG(Point location, SVGGraphics svgGraphics) {
		Rectangle r = getBounds().getCopy();
		r.x = location.x;
		r.y = location.y;

		// draw border
		svgGraphics.setForegroundColor(borderColor);
		// The full bounds are filled in the border colour first. After shrinking, the second fill
		// covers the middle and leaves a ring borderWidth wide: a 40x20 oval with width 2 leaves
		// an inner 36x16 oval.
		svgGraphics.fillOval(r);

		// draw background
		r.shrink(getBorderWidth(), getBorderWidth());
		svgGraphics.setForegroundColor(getBackgroundColor());
		svgGraphics.fillOval(r);
	}

	public void setGradientColor(RGB gradientColor) {
		this.gradientColor = gradientColor;

	}

	public RGB getGradientColor() {
		return this.gradientColor;
	}


	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.figures.IGradientFigure#setDisplayGradient(boolean)
	 */
	public void setDisplayGradient(boolean b) {
		// Only flips the flag that fillShape reads, so the change shows at the next repaint.
		this.isGradientBackground = b;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.figures.IGradientFigure#dispose()
	 */
	public void dispose() {
		fillImage.dispose();

	}

	public void paintFigure(Graphics graphics) {
		// The whole figure paint is skipped when ComponentFigureHelper.paintComponentFigure
		// returns false.
		if (ComponentFigureHelper.paintComponentFigure(this))
			super.paintFigure(graphics);
	}

	protected void paintBorder(Graphics graphics) {
		if (ComponentFigureHelper.paintComponentFigure(this))
			super.paintBorder(graphics);
	}

}
