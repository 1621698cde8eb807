package com.lanronia.ui.infrastructure.gef.figures;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/**
 * Lets Java2D draw into a draw2d figure: prepareRendering hands out a Graphics2D on a transparent
 * offscreen image covering the given bounds (in the figure's coordinates, with the paint set),
 * and render copies what was drawn there onto the draw2d Graphics at those bounds.
 */
public class Graphics2DRenderer
{
	private BufferedImage awtImage;
	private Graphics2D g2d;
	private Rectangle bounds;

	/**
	 * A new Graphics2D for every call; what an earlier call drew is dropped.
	 */
	public Graphics2D prepareRendering(Rectangle bounds, Paint paint)
	{
		dispose();
		this.bounds = bounds.getCopy();
		awtImage = new BufferedImage(Math.max(1, bounds.width), Math.max(1, bounds.height), BufferedImage.TYPE_INT_ARGB);
		g2d = awtImage.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.translate(-bounds.x, -bounds.y);
		g2d.setPaint(paint);
		return g2d;
	}

	/**
	 * Draws the prepared image; nothing when prepareRendering was not called.
	 */
	public void render(Graphics graphics)
	{
		if (awtImage == null)
			return;
		int width = awtImage.getWidth();
		int height = awtImage.getHeight();
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		int[] pixels = awtImage.getRGB(0, 0, width, height, null, 0, width);
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int argb = pixels[y * width + x];
				data.setPixel(x, y, argb & 0xFFFFFF);
				data.setAlpha(x, y, (argb >>> 24) & 0xFF);
			}
		}
		Image image = new Image(Display.getCurrent(), data);
		try
		{
			graphics.drawImage(image, bounds.x, bounds.y);
		}
		finally
		{
			image.dispose();
		}
	}

	public void dispose()
	{
		if (g2d != null)
		{
			g2d.dispose();
			g2d = null;
		}
		awtImage = null;
	}
}
