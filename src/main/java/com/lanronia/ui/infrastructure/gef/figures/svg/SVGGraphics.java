/*
 * Turns draw2d Graphics calls into Java2D calls on one Graphics2D. Every shape and text call sets
 * the Graphics2D colour or paint just before drawing, because the Graphics2D holds only one paint.
 * Line width and style are kept as ints and rebuilt into a BasicStroke on each change. The
 * transform and clip live only in the Graphics2D, so saveState reads them into State snapshots,
 * which pushState, popState and restoreState keep on a stack. Images are copied pixel by pixel
 * from SWT ImageData into ARGB BufferedImages.
 */
package com.lanronia.ui.infrastructure.gef.figures.svg;

import java.awt.BasicStroke;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * A draw2d Graphics that draws into a Batik SVGGraphics2D (see SVGHelper.createSVGGraphics2D).
 * As in Java2D, one colour is current: outlines, text and fills are all drawn in the foreground
 * colour, which is why figures set the foreground to their background colour before a fill. The
 * stroke can also be given as a Java2D Stroke. popState with no state pushed returns to the
 * state the graphics was created with.
 */
public class SVGGraphics extends Graphics
{
	/**
	 * A snapshot of everything applyState restores; the transform and clip are read from the
	 * Graphics2D because no field mirrors them.
	 */
	private static class State
	{
		Color foreground;
		Color background;
		Font font;
		int lineWidth;
		int lineStyle;
		Stroke stroke;
		boolean xorMode;
		AffineTransform transform;
		java.awt.Shape clip;
	}

	private final Graphics2D g;
	private final Deque<State> states = new ArrayDeque<State>();
	/**
	 * Taken in the constructor after the first stroke is set; popState and restoreState fall back
	 * to it when the stack is empty, and dispose always returns to it.
	 */
	private final State initialState;

	/**
	 * Both colours start null; toAWT then gives black for the foreground and white for the
	 * background.
	 */
	private Color foreground;
	private Color background;
	private Font font;
	private int lineWidth = 1;
	private int lineStyle = SWT.LINE_SOLID;
	/**
	 * Can differ from lineWidth and lineStyle after a direct setStroke call, until the next
	 * setLineWidth or setLineStyle rebuilds it.
	 */
	private Stroke stroke = new BasicStroke(1f);
	private boolean xorMode = false;

	public SVGGraphics(Graphics2D g)
	{
		this.g = g;
		// Makes the Graphics2D match the stroke field before initialState reads it.
		g.setStroke(stroke);
		initialState = saveState();
	}

	protected Graphics2D getGraphics2D()
	{
		return g;
	}

	public void setStroke(Stroke stroke)
	{
		this.stroke = stroke;
		g.setStroke(stroke);
	}

	/**
	 * Draws the string turned a quarter turn counter-clockwise, so that it reads from bottom to
	 * top. x, y is the bottom right corner of the turned text.
	 */
	public void drawStringVertical(String s, int x, int y)
	{
		java.awt.FontMetrics metrics = g.getFontMetrics();
		AffineTransform saved = g.getTransform();
		g.setColor(toAWT(foreground, java.awt.Color.black));
		// After the rotation local x points up the page and local y points right, so a baseline at
		// -descent puts the glyph bottoms on the line through x, and the text runs upward from y.
		g.translate(x, y);
		g.rotate(-Math.PI / 2);
		g.drawString(s, 0, -metrics.getDescent());
		// Putting the saved transform back keeps later calls unaffected by the rotation.
		g.setTransform(saved);
	}

	/**
	 * The colour fills are drawn in; the foreground here.
	 */
	protected java.awt.Color getFillColor()
	{
		return toAWT(foreground, java.awt.Color.black);
	}

	private java.awt.Color getDrawColor()
	{
		return toAWT(foreground, java.awt.Color.black);
	}

	/**
	 * Alpha is dropped, so the Java2D colour is always opaque.
	 */
	private static java.awt.Color toAWT(Color color, java.awt.Color defaultColor)
	{
		if (color == null)
			return defaultColor;
		return new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue());
	}

	private State saveState()
	{
		State state = new State();
		state.foreground = foreground;
		state.background = background;
		state.font = font;
		state.lineWidth = lineWidth;
		state.lineStyle = lineStyle;
		state.stroke = stroke;
		state.xorMode = xorMode;
		state.transform = g.getTransform();
		state.clip = g.getClip();
		return state;
	}

	/**
	 * The colours are set before setXORMode, so the XOR colour uses the restored background.
	 */
	private void applyState(State state)
	{
		foreground = state.foreground;
		background = state.background;
		// A null saved font leaves the Graphics2D font as it was.
		setFont(state.font);
		lineWidth = state.lineWidth;
		lineStyle = state.lineStyle;
		setStroke(state.stroke);
		setXORMode(state.xorMode);
		g.setTransform(state.transform);
		// The clip is set after the transform because Java2D reads a clip shape in the current
		// user space, which is the space it was saved in.
		g.setClip(state.clip);
	}

	private void updateStroke()
	{
		// A width of zero or less is drawn as 1. With width 2, LINE_DASH gives dashes of 6 and
		// gaps of 2; solid and any other style leave dash null, a solid line.
		float width = Math.max(1, lineWidth);
		float[] dash = null;
		switch (lineStyle)
		{
			case SWT.LINE_DASH:
				dash = new float[] { 3 * width, width };
				break;
			case SWT.LINE_DOT:
				dash = new float[] { width, width };
				break;
			case SWT.LINE_DASHDOT:
				dash = new float[] { 3 * width, width, width, width };
				break;
			case SWT.LINE_DASHDOTDOT:
				dash = new float[] { 3 * width, width, width, width, width, width };
				break;
		}
		setStroke(new BasicStroke(width, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, dash, 0f));
	}

	private static int[] xPoints(PointList points)
	{
		int[] xs = new int[points.size()];
		for (int i = 0; i < xs.length; i++)
			xs[i] = points.getPoint(i).x;
		return xs;
	}

	private static int[] yPoints(PointList points)
	{
		int[] ys = new int[points.size()];
		for (int i = 0; i < ys.length; i++)
			ys[i] = points.getPoint(i).y;
		return ys;
	}

	/**
	 * Works through the palette, so direct and indexed image data give the same RGB values.
	 */
	private static BufferedImage toAWT(ImageData data)
	{
		BufferedImage image = new BufferedImage(data.width, data.height, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < data.height; y++)
		{
			for (int x = 0; x < data.width; x++)
			{
				int pixel = data.getPixel(x, y);
				RGB rgb = data.palette.getRGB(pixel);
				// Per-pixel alpha wins, then a global alpha of zero or more, else the pixel is
				// opaque.
				int alpha = data.alphaData != null ? data.getAlpha(x, y) : data.alpha >= 0 ? data.alpha : 255;
				// The transparent pixel value overrides any alpha; if transparentPixel is 3, every
				// pixel of value 3 becomes fully clear.
				if (data.transparentPixel != -1 && pixel == data.transparentPixel)
					alpha = 0;
				image.setRGB(x, y, (alpha << 24) | (rgb.red << 16) | (rgb.green << 8) | rgb.blue);
			}
		}
		return image;
	}

	public void clipRect(Rectangle r)
	{
		// Intersects with the current clip rather than replacing it.
		g.clipRect(r.x, r.y, r.width, r.height);
	}

	public void dispose()
	{
		// Pushed states are dropped, so a later popState lands on the initial state.
		states.clear();
		applyState(initialState);
	}

	public void drawArc(int x, int y, int w, int h, int offset, int length)
	{
		g.setColor(getDrawColor());
		g.drawArc(x, y, w, h, offset, length);
	}

	public void drawFocus(int x, int y, int w, int h)
	{
		drawRectangle(x, y, w, h);
	}

	public void drawImage(Image srcImage, int x, int y)
	{
		g.drawImage(toAWT(srcImage.getImageData()), x, y, null);
	}

	public void drawImage(Image srcImage, int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		// Java2D takes the destination corners before the source corners, the reverse of draw2d's
		// order, and wants corners, not sizes.
		g.drawImage(toAWT(srcImage.getImageData()), x2, y2, x2 + w2, y2 + h2, x1, y1, x1 + w1, y1 + h1, null);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		g.setColor(getDrawColor());
		g.drawLine(x1, y1, x2, y2);
	}

	public void drawOval(int x, int y, int w, int h)
	{
		g.setColor(getDrawColor());
		g.drawOval(x, y, w, h);
	}

	public void drawPolygon(PointList points)
	{
		g.setColor(getDrawColor());
		g.drawPolygon(xPoints(points), yPoints(points), points.size());
	}

	public void drawPolyline(PointList points)
	{
		g.setColor(getDrawColor());
		g.drawPolyline(xPoints(points), yPoints(points), points.size());
	}

	public void drawRectangle(int x, int y, int width, int height)
	{
		g.setColor(getDrawColor());
		g.drawRect(x, y, width, height);
	}

	public void drawRoundRectangle(Rectangle r, int arcWidth, int arcHeight)
	{
		g.setColor(getDrawColor());
		g.drawRoundRect(r.x, r.y, r.width, r.height, arcWidth, arcHeight);
	}

	/**
	 * As in SWT, x, y is the top left corner of the text, not its baseline.
	 */
	public void drawString(String s, int x, int y)
	{
		g.setColor(getDrawColor());
		g.drawString(s, x, y + g.getFontMetrics().getAscent());
	}

	/**
	 * Like drawString, with each line of the text below the one before.
	 */
	public void drawText(String s, int x, int y)
	{
		int lineHeight = g.getFontMetrics().getHeight();
		// CRLF is tried first so it counts as one break; trailing empty lines are dropped by
		// split.
		String[] lines = s.split("\r\n|\r|\n"); //$NON-NLS-1$
		for (int i = 0; i < lines.length; i++)
		{
			// With a line height of 15 the third line is drawn at y + 30.
			drawString(lines[i], x, y + i * lineHeight);
		}
	}

	public void fillArc(int x, int y, int w, int h, int offset, int length)
	{
		g.setColor(getFillColor());
		g.fillArc(x, y, w, h, offset, length);
	}

	/**
	 * From the foreground colour to the background colour, as in SWT.
	 */
	public void fillGradient(int x, int y, int w, int h, boolean vertical)
	{
		java.awt.Color from = toAWT(foreground, java.awt.Color.black);
		java.awt.Color to = toAWT(background, java.awt.Color.white);
		// The gradient runs edge to edge: top to bottom when vertical, otherwise left to right.
		g.setPaint(vertical ? new GradientPaint(x, y, from, x, y + h, to) : new GradientPaint(x, y, from, x + w, y, to));
		g.fillRect(x, y, w, h);
	}

	public void fillOval(int x, int y, int w, int h)
	{
		g.setColor(getFillColor());
		g.fillOval(x, y, w, h);
	}

	public void fillPolygon(PointList points)
	{
		g.setColor(getFillColor());
		g.fillPolygon(xPoints(points), yPoints(points), points.size());
	}

	public void fillRectangle(int x, int y, int width, int height)
	{
		g.setColor(getFillColor());
		g.fillRect(x, y, width, height);
	}

	public void fillRoundRectangle(Rectangle r, int arcWidth, int arcHeight)
	{
		g.setColor(getFillColor());
		g.fillRoundRect(r.x, r.y, r.width, r.height, arcWidth, arcHeight);
	}

	public void fillString(String s, int x, int y)
	{
		java.awt.FontMetrics metrics = g.getFontMetrics();
		g.setColor(toAWT(background, java.awt.Color.white));
		// The box is measured with Java2D metrics, then the text goes over it in the foreground
		// colour.
		g.fillRect(x, y, metrics.stringWidth(s), metrics.getHeight());
		drawString(s, x, y);
	}

	public void fillText(String s, int x, int y)
	{
		fillString(s, x, y);
	}

	public Color getBackgroundColor()
	{
		return background;
	}

	public Rectangle getClip(Rectangle rect)
	{
		java.awt.Rectangle clip = g.getClipBounds();
		// A null Java2D clip means no clip, reported as a rectangle from 0, 0 to the int maximum.
		if (clip == null)
			rect.setBounds(new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE));
		else
			rect.setBounds(new Rectangle(clip.x, clip.y, clip.width, clip.height));
		return rect;
	}

	public Font getFont()
	{
		return font;
	}

	/**
	 * Measured by SWT on the current display, for the current font or the system font.
	 */
	public FontMetrics getFontMetrics()
	{
		// These SWT metrics can differ from the Java2D metrics that the drawing methods use to
		// place text.
		GC gc = new GC(Display.getCurrent());
		try
		{
			if (font != null)
				gc.setFont(font);
			return gc.getFontMetrics();
		}
		finally
		{
			gc.dispose();
		}
	}

	public Color getForegroundColor()
	{
		return foreground;
	}

	public int getLineStyle()
	{
		return lineStyle;
	}

	public int getLineWidth()
	{
		return lineWidth;
	}

	public boolean getXORMode()
	{
		return xorMode;
	}

	public void popState()
	{
		// Pop removes the snapshot, while restoreState only peeks, so repeated restores go back to
		// the same pushed state.
		applyState(states.isEmpty() ? initialState : states.pop());
	}

	public void pushState()
	{
		states.push(saveState());
	}

	public void restoreState()
	{
		applyState(states.isEmpty() ? initialState : states.peek());
	}

	public void scale(double amount)
	{
		// Goes into the Graphics2D transform, so pushState saves it and popState undoes it.
		g.scale(amount, amount);
	}

	public void setBackgroundColor(Color color)
	{
		// Affects the XOR colour only when setXORMode is called next.
		background = color;
	}

	public void setClip(Rectangle r)
	{
		g.setClip(r.x, r.y, r.width, r.height);
	}

	public void setFont(Font f)
	{
		font = f;
		// A null font is stored but keeps the previous Graphics2D font for drawing.
		if (f != null)
			g.setFont(SVGHelper.convertToAWTFont(f));
	}

	public void setForegroundColor(Color color)
	{
		foreground = color;
	}

	public void setLineStyle(int style)
	{
		lineStyle = style;
		// Rebuilding the stroke discards any Stroke given to setStroke.
		updateStroke();
	}

	public void setLineWidth(int width)
	{
		lineWidth = width;
		updateStroke();
	}

	public void setXORMode(boolean b)
	{
		xorMode = b;
		if (b)
			g.setXORMode(toAWT(background, java.awt.Color.white));
		else
			g.setPaintMode();
	}

	public void translate(int dx, int dy)
	{
		g.translate(dx, dy);
	}
}
