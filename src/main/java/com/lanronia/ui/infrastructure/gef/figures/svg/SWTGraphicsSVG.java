package com.lanronia.ui.infrastructure.gef.figures.svg;

import java.awt.Graphics2D;

/**
 * SVG graphics with the colour rules of SWT, for figures painting themselves as on screen:
 * fills take the background colour. With text vertical on, drawText draws the text turned to
 * read from bottom to top, x, y being the top left corner of the turned text.
 */
public class SWTGraphicsSVG extends SVGGraphics
{
	private boolean textVertical = false;

	public SWTGraphicsSVG(Graphics2D g)
	{
		super(g);
	}

	public boolean isTextVertical()
	{
		return textVertical;
	}

	public void setTextVertical(boolean textVertical)
	{
		this.textVertical = textVertical;
	}

	@Override
	protected java.awt.Color getFillColor()
	{
		org.eclipse.swt.graphics.Color color = getBackgroundColor();
		if (color == null)
			return java.awt.Color.white;
		return new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue());
	}

	@Override
	public void drawText(String s, int x, int y)
	{
		if (!textVertical)
		{
			super.drawText(s, x, y);
			return;
		}
		java.awt.FontMetrics metrics = getGraphics2D().getFontMetrics();
		drawStringVertical(s, x + metrics.getHeight(), y + metrics.stringWidth(s));
	}
}
