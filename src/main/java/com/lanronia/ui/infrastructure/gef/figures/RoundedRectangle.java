/*
 * Draws a rounded rectangle with an optional gradient fill, a dashed outline and a second inner
 * outline, on top of the draw2d RoundedRectangle painting. When the flag is set, the fill goes
 * through GradientFillImage. The outline styling is applied to the graphics before the inherited
 * outline is drawn, and ComponentFigureHelper gates the painting of both fill and border.
 * generateSVG writes a separate border-then-background export using borderColor.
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
 * This class is a base implementation for all rounded rectangles created 
 */
public class RoundedRectangle extends org.eclipse.draw2d.RoundedRectangle implements ISVGSupport, IGradientFigure {

	private Color borderColor = ColorConstants.black;
	private RGB gradientColor = RgbConstants.lightBlue;
	/**
	 * outlineShape reads both border flags at paint time, and their setters repaint so a change
	 * shows at once.
	 */
	private boolean isDoubleBorder = false;
	private boolean isDashedBorder = false;
	private boolean isGradientBackground = false;
	
	private final GradientFillImage fillImage = new GradientFillImage();

	public RoundedRectangle() {
		this(false);
	}

	public RoundedRectangle(boolean useGradientBackground) {
		this.isGradientBackground = useGradientBackground;
	}

	/**
	 * Fill the rectangle.
	 */
	protected void fillShape(Graphics graphics) {
		if (isGradientBackground) {
			Rectangle r = getBounds().getCopy();
			fillBackground(graphics, r);
		}
		else {
			super.fillShape(graphics);
		}
	}

	/**
	 * Draws the outline, dashed and/or doubled when requested.
	 */
	protected void outlineShape(Graphics graphics) {
		if (isDashedBorder)
		{
			graphics.setLineWidth(2);
			// Set on the graphics before the inherited outline is drawn, so the outer line is 2
			// pixels wide with 2-on, 2-off dashes whatever borderWidth is.
			graphics.setLineDash(new int[] { 2, 2 });
		}
		
		super.outlineShape(graphics);
		Rectangle r = getBounds().getCopy();
		drawDoubleBorder(graphics, r);
	}
	
	/**
	 * @param graphics
	 * @param r
	 */
	private void drawDoubleBorder(Graphics graphics, Rectangle r) {
		if (isDoubleBorder) {
			// The inner outline sits 3 border widths inside the bounds on every side: width 1 on a
			// 100x50 rectangle at 0,0 gives a 94x44 rectangle at 3,3.
			Rectangle innerBorder = r.getExpanded(-3*getBorderWidth(), -3*getBorderWidth());
			// pushState keeps the colour and width set below from reaching later painting. A dash
			// set earlier by outlineShape is still in force, so a dashed double border also gets a
			// dashed inner line.
			graphics.pushState();
			graphics.setForegroundColor(borderColor);
			graphics.setLineWidth(getBorderWidth());
			graphics.drawRoundRectangle(innerBorder, corner.width,corner.height);
			graphics.popState();
		}
	}
	/**
	 * @param graphics
	 * @param r
	 */
	private void fillBackground(Graphics graphics, Rectangle r) {
		if (this.isGradientBackground) {
			fillImage.setBounds(r);
			fillImage.setColors(graphics.getBackgroundColor().getRGB(),
					getGradientColor());
			// Uses the same corner size as the outline so the gradient follows the rounded shape.
			fillImage.fillRoundRect(r, corner.width, corner.height);


			fillImage.paint(graphics);
		}
	}

	public Color getBorderColor() {
		return this.borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public int getBorderWidth() {
		return this.lineWidth;
	}

	public void setBorderWidth(int borderWidth) {
		// Writes the inherited lineWidth field directly without requesting a repaint; the
		// double-border spacing also scales with this value.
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
		// The border colour fills the full shape, then the shrunk rectangle is filled in the
		// background colour, leaving a band borderWidth wide; both fills use the same corner size.
		svgGraphics.fillRoundRectangle(r, corner.width, corner.height);

		r.shrink(getBorderWidth(), getBorderWidth());

		// draw background
		svgGraphics.setForegroundColor(getBackgroundColor());
		svgGraphics.fillRoundRectangle(r, corner.width, corner.height);

	}

	public void setDoubleBorder(boolean isDoubleBorder)
	{
		this.isDoubleBorder = isDoubleBorder;
		repaint();
	}
	public void setDashedBorder(boolean isDashedBorder)
	{
		this.isDashedBorder = isDashedBorder;
		repaint();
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
		this.isGradientBackground = b;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.figures.IGradientFigure#dispose()
	 */
	public void dispose() {
		fillImage.dispose();
		
	}
	
	public void paintFigure(Graphics graphics) {
		if (ComponentFigureHelper.paintComponentFigure(this))
			super.paintFigure(graphics);
	}
	
	protected void paintBorder(Graphics graphics) {
		if (ComponentFigureHelper.paintComponentFigure(this))
			super.paintBorder(graphics);
	}

	
}
