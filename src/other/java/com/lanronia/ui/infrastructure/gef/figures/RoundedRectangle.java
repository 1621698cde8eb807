/*
 * Draws a rounded rectangle that can fill with a gradient and can draw a second, inner border.
 * fillShape uses a reusable GradientFillImage that runs from the graphics' current background to
 * gradientColor, and otherwise uses the plain superclass fill. outlineShape always draws the
 * normal outline, then an inset border when double border is on. The border width is the inherited
 * lineWidth. A separate SVG path draws the shape as two filled rounded rectangles.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.draw2d.RgbConstants;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;
import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Create a Rounded rectangle with Border Gradient RoundedRectangle and Double
 * Border RoundedRectangle.
 * 
 * 
 */
public class RoundedRectangle extends org.eclipse.draw2d.RoundedRectangle
		implements ISVGSupport, IGradientFigure {
	/**
	 * Color for the inner border and for the outer ring in SVG output; the normal outline uses the
	 * figure's foreground color.
	 */
	private Color borderColor = ColorConstants.black;
	private RGB gradientColor = RgbConstants.lightBlue;
	private boolean isDoubleBorder = false;
	private boolean isGradientBackground = false;
	/**
	 * Reused on every gradient paint and released only by dispose.
	 */
	private final GradientFillImage fillImage = new GradientFillImage();

	public RoundedRectangle() {
		this(false);
	}

	public RoundedRectangle(boolean useGradientBackground) {
		isGradientBackground = useGradientBackground;
	}

	@Override
	protected void fillShape(Graphics graphics) {
		if (isGradientBackground) {
			// A copy, so the gradient code cannot move the figure's own bounds.
			Rectangle r = getBounds().getCopy();
			fillBackground(graphics, r);
		} else
			super.fillShape(graphics);
	}

	@Override
	protected void outlineShape(Graphics graphics) {
		super.outlineShape(graphics);
		Rectangle r = getBounds().getCopy();
		drawDoubleBorder(graphics, r);
	}

	private void drawDoubleBorder(Graphics graphics, Rectangle r) {
		if (isDoubleBorder) {

			// Insets by three border widths per side; with width 2, bounds (0,0,100,50) become
			// (6,6,88,38).
			Rectangle innerBorder = r.getExpanded(-3 * getBorderWidth(),
					-3 * getBorderWidth());

			// The color and width changes are undone by popState, so later painting keeps its own
			// settings.
			graphics.pushState();

			graphics.setForegroundColor(borderColor);

			graphics.setLineWidth(getBorderWidth());

			graphics.drawRoundRectangle(innerBorder, corner.width,
					corner.height);

			graphics.popState();
		}

	}

	private void fillBackground(Graphics graphics, Rectangle r) {
		if (isGradientBackground) {

			fillImage.setBounds(r);
			// The gradient starts from whatever background the graphics holds at paint time, not
			// from a stored color.
			fillImage.setColors(graphics.getBackgroundColor().getRGB(),
					getGradientColor());

			fillImage.fillRoundRect(r, corner.width, corner.height);
			fillImage.paint(graphics);
		}
	}

	/**
	 * Get RoundedRectangle border color
	 * 
	 * @return
	 */
	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * Set RoundedRectangle border color
	 * 
	 * @param borderColor
	 */
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * Get RoundedRectangle border width
	 * 
	 * @return
	 */
	public int getBorderWidth() {
		// The border width is the inherited lineWidth, so it also sets the width of the normal
		// outline.
		return lineWidth;
	}

	/**
	 * Set RoundedRectangle border width
	 * 
	 * @param borderWidth
	 */
	public void setBorderWidth(int borderWidth) {
		lineWidth = borderWidth;
	}

	public void generateSVG(Point location, SVGGraphics svgGraphics) {
		// Uses the size of the bounds but the given location, so SVG output can be placed
		// anywhere.
		Rectangle r = getBounds().getCopy();

		r.x = location.x;
		r.y = location.y;

		svgGraphics.setForegroundColor(borderColor);

		svgGraphics.fillRoundRectangle(r, corner.width, corner.height);

		// The second fill is inset by the border width, so only a ring of border color that wide
		// stays visible around the background.
		r.shrink(getBorderWidth(), getBorderWidth());
		svgGraphics.setForegroundColor(getBackgroundColor());
		svgGraphics.fillRoundRectangle(r, corner.width, corner.height);
	}

	public void setDoubleBorder(boolean isDoubleBorder) {
		this.isDoubleBorder = isDoubleBorder;
		// Only this setter repaints; gradient color and gradient on/off changes show at the next
		// paint.
		repaint();
	}

	public void setGradientColor(RGB gradientColor) {
		this.gradientColor = gradientColor;
	}

	public RGB getGradientColor() {
		return gradientColor;
	}

	public void setDisplayGradient(boolean b) {
		isGradientBackground = b;
	}

	public void dispose() {
		// Releases the gradient image; the figure should not paint with a gradient after this.
		fillImage.dispose();
	}

	@Override
	public void paintFigure(Graphics graphics) {
		if (ComponentFigureHelper.paintComponentFigure(this))
			super.paintFigure(graphics);
	}

	@Override
	protected void paintBorder(Graphics graphics) {
		// The border is gated by the same check as the body, so both are drawn or neither is.
		if (ComponentFigureHelper.paintComponentFigure(this))
		     super.paintBorder(graphics);
	}
}
