/*
 * Renders filled shapes with a vertical gradient, running from the first color at the shape's top
 * to the second at its bottom. Graphics2DRenderer supplies the drawing surface and later copies it
 * to draw2d Graphics. Callers set bounds and colors first, then call one fill method, then paint;
 * dispose releases the renderer.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.services.IDisposable;

/**
 * An image that fill with gradient where the transition from one color to
 * another is on the y-axis. It uses the Graphics2DRenderer class to render
 * the gradient fill.
 * 
 */
public class GradientFillImage implements IDisposable {
	private Graphics2DRenderer renderer = new Graphics2DRenderer();
	private Rectangle bounds = null;
	private RGB bg = null;
	private RGB fg = null;
	
	public GradientFillImage() {
	}
	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public void setColors(RGB bg, RGB fg) {
		this.bg = bg;
		this.fg = fg;
	}

	private Graphics2D initializeRenderer(Rectangle r) {
		Paint verticalGradient = createVerticalGradient(r, bg, fg);
		// The drawing surface covers the stored bounds, while the gradient spans r.
		// GradientPolygon passes the polygon's bounds to both, so the two match there.
		return renderer.prepareRendering(bounds, verticalGradient);
	}

	private Paint createVerticalGradient(final Rectangle r, final RGB start,
			final RGB end) {
		Color awtBG = new Color(start.red, start.green, start.blue);
		Color awtFG = new Color(end.red, end.green, end.blue);

		// Color varies only with y because both ends share r.x. For r at y = 10 with height 40, bg
		// sits at y = 10 and fg at y = 50.
		return new GradientPaint(r.x, r.y, awtBG, r.x, r.bottom(), awtFG);
	}

	public void fillRoundRect(Rectangle r, int arcWidth, int arcHeight) {
		final Graphics2D g2d = initializeRenderer(r);

		g2d.fillRoundRect(r.x, r.y, r.width, r.height, arcWidth, arcHeight);

	}

	public void fillPolygon(PointList pointList) {
		final Graphics2D g2d = initializeRenderer(pointList.getBounds());

		// AWT's fillPolygon takes separate x and y arrays, so each point is split into them by
		// index.
		int[] x = new int[pointList.size()];
		int[] y = new int[pointList.size()];

		for (int index = 0; index < pointList.size(); index++) {
			final Point point = pointList.getPoint(index);
			x[index] = point.x;
			y[index] = point.y;
		}

		g2d.fillPolygon(x, y, pointList.size());
	}

	public void fillOval(Rectangle r) {
		final Graphics2D g2d = initializeRenderer(r);

		g2d.fillOval(r.x, r.y, r.width, r.height);
	}

	public void fillRectangle(Rectangle r) {
		final Graphics2D g2d = initializeRenderer(r);

		g2d.fillRect(r.x, r.y, r.width, r.height);
	}

	public void paint(Graphics graphics) {
		// Transfers whatever the most recent fill call rendered onto the draw2d Graphics.
		renderer.render(graphics);
	}

	public void dispose() {
		renderer.dispose();
	}
}
