/*
 * Fills shapes with a vertical gradient through a Graphics2DRenderer. The caller sets the bounds
 * and the colours, then calls one fill method, which prepares the renderer with a GradientPaint
 * that runs from bg at the shape's top to fg at its bottom and draws the shape with Java2D. paint
 * then passes the result to draw2d Graphics, and dispose releases the renderer.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.services.IDisposable;

public class GradientFillImage implements IDisposable
{
	private Graphics2DRenderer renderer = new Graphics2DRenderer();
	private Rectangle bounds = null;
	private RGB bg = null;
	private RGB fg = null;
	
	public void setBounds(Rectangle bounds)
	{
		this.bounds = bounds;
	}
	
	public void setColors(RGB bg, RGB fg)
	{
		this.bg = bg;
		this.fg = fg;
	}
	
	private Graphics2D initializeRenderer(final Rectangle r)
	{
		Paint verticalGradient = createVerticalGradient(r, bg, fg);
		
		// The renderer is prepared over the stored bounds, while the gradient spans only the
		// shape's rectangle r. setColors must run first, or the null colours throw here.
		return renderer.prepareRendering(bounds, verticalGradient);
	}

	private Paint createVerticalGradient(final Rectangle r, RGB start, RGB end)
	{
		final java.awt.Color awtBG = new java.awt.Color(start.red, start.green, start.blue);
		final java.awt.Color awtFG = new java.awt.Color(end.red, end.green, end.blue);
		
		// x stays the same, so the gradient is purely vertical: for r.y 10 and height 40, bg sits
		// at y 10 and fg at y 50.
		return new GradientPaint(r.x, r.y, awtBG, r.x, r.bottom(), awtFG);
	}

	/**
	 * Fills a rounded rectangle using a vertical gradient
	 */
	public void fillRoundRect(final Rectangle r, final int arcWidth, final int arcHeight)
	{
		final Graphics2D g2d = initializeRenderer(r);

		g2d.fillRoundRect(r.x, r.y, r.width, r.height, arcWidth, arcHeight);
	}
	
	/**
	 * Fills a polygon using a vertical gradient
	 */
	public void fillPolygon(PointList pointList)
	{
		final Graphics2D g2d = initializeRenderer(pointList.getBounds());
		
		// Graphics2D.fillPolygon needs separate x and y arrays, so the PointList is split into
		// two.
		int[] x = new int[pointList.size()];
		int[] y = new int[pointList.size()];
		
		for(int index = 0; index < pointList.size(); ++index)
		{
			final Point point = pointList.getPoint(index);
			
			x[index] = point.x;
			y[index] = point.y;
		}
		
        g2d.fillPolygon(x, y, pointList.size());
	}

	/**
	 * Fills a circle or oval using a vertical gradient
	 */
	public void fillOval(final Rectangle r)
	{
		final Graphics2D g2d = initializeRenderer(r);

		g2d.fillOval(r.x, r.y, r.width, r.height);
	}

	public void fillRectangle(final Rectangle r)
	{
		final Graphics2D g2d = initializeRenderer(r);

		g2d.fillRect(r.x, r.y, r.width, r.height);
	}
		
	public void paint(Graphics graphics)
	{
		renderer.render(graphics);
	}

	public void dispose()
	{
		renderer.dispose();
	}
}
