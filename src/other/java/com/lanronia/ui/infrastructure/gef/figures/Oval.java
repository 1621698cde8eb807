/*
 * Ellipse figure that fills with the normal Ellipse fill or, while its gradient flag is on, with a
 * GradientFillImage. That image blends from the current graphics background colour to a gradient
 * colour, which is light blue by default. Fill and border are painted only when
 * ComponentFigureHelper allows it. The border colour is read within this class only by
 * generateSVG, which draws two stacked ovals. dispose releases the fill image.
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

public class Oval
	extends Ellipse
	implements ISVGSupport, IGradientFigure
{
	private Color borderColor;
	private RGB gradientColor;
	private boolean isGradientBackground = false;

	private final GradientFillImage fillImage = new GradientFillImage();
	
	public Oval ()
	{ 
		this(false);
	}
	
	public Oval (boolean useGradientBackground)
	{ 
		borderColor = ColorConstants.black;
		gradientColor = RgbConstants.lightBlue;

		isGradientBackground = useGradientBackground; 
	}

	protected void fillShape(Graphics graphics) {
		if (isGradientBackground) {
			// Works on a copy, so later changes to r leave the figure's own bounds untouched.
			Rectangle r = getBounds().getCopy();
			fillBackground (graphics, r); 
		}
		else
			super.fillShape(graphics);
	}
	
	protected void outlineShape(org.eclipse.draw2d.Graphics graphics) {
		super.outlineShape(graphics);
	}
	
	private void fillBackground(Graphics graphics, Rectangle r) {
		if (isGradientBackground) {
			fillImage.setBounds(r);
			// The gradient starts from whatever background colour the graphics holds when the fill
			// is painted.
			fillImage.setColors(graphics.getBackgroundColor().getRGB(), getGradientColor()); 
			fillImage.fillOval(r);	
			fillImage.paint(graphics);
		}
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public int getBorderWidth()
	{
		// Border width and the inherited Shape line width are one value.
		return lineWidth;
	}

	public void setBorderWidth(int borderWidth)
	{
		// Writes the inherited field directly, with no repaint call here.
		this.lineWidth = borderWidth;
	}
	
	public void generateSVG( Point anAbsoluteTopLeft,  SVGGraphics aSVGGraphics  ) {
		Rectangle r = getBounds().getCopy();
		// Keeps the figure's size but moves it to the given point. For bounds 40 by 20, a top-left
		// of (100, 50) and a border of 2, the outer oval is at (100, 50) with size 40 by 20, and
		// the inner one is at (102, 52) with size 36 by 16.
		r.x = anAbsoluteTopLeft.x;
		r.y = anAbsoluteTopLeft.y;
		aSVGGraphics.setForegroundColor(borderColor);
		aSVGGraphics.fillOval(r);
		r.shrink( getBorderWidth(), getBorderWidth() );
		aSVGGraphics.setForegroundColor(getBackgroundColor());
		aSVGGraphics.fillOval(r);
	}
	
	public void setGradientColor(RGB gradientColor)
	{
		this.gradientColor = gradientColor;
	}
	
	public RGB getGradientColor() {
		return gradientColor;
	}
	
	public void setDisplayGradient(boolean b) {
		// Only flips the flag, and the next fillShape call reads it.
		isGradientBackground = b;
	}

	public void dispose()
	{
		fillImage.dispose();
	}
	
	public void paintFigure(Graphics graphics)
	{
		if (ComponentFigureHelper.paintComponentFigure(this))
			super.paintFigure(graphics);
	}
	
	protected void paintBorder(Graphics graphics)
	{
		if(ComponentFigureHelper.paintComponentFigure(this))
			super.paintBorder(graphics);
	}
}
