package com.lanronia.ui.infrastructure.draw2d.utils;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * Vertical text for draw2d: text is drawn into an offscreen image which is then turned a quarter
 * turn, SWT.UP to read from bottom to top, SWT.DOWN from top to bottom.
 */
public class GraphicsUtils
{
	/**
	 * Draws the string turned by the direction with its top left corner at x, y. The string is
	 * drawn in the graphics' font and foreground colour on a transparent background.
	 */
	public static void drawVerticalText(String string, int x, int y, Graphics graphics, int direction)
	{
		Display display = Display.getCurrent();
		Dimension size = FigureUtilities.getTextExtents(string, graphics.getFont());
		Image textImage = new Image(display, Math.max(1, size.width), Math.max(1, size.height));
		GC gc = new GC(textImage);
		gc.setFont(graphics.getFont());
		gc.setForeground(graphics.getForegroundColor());
		gc.setBackground(graphics.getBackgroundColor());
		gc.fillRectangle(0, 0, size.width, size.height);
		gc.drawText(string, 0, 0, true);
		gc.dispose();

		ImageData data = rotate(textImage.getImageData(), direction);
		data.transparentPixel = data.palette.getPixel(graphics.getBackgroundColor().getRGB());
		Image rotated = new Image(display, data);
		graphics.drawImage(rotated, x, y);
		rotated.dispose();
		textImage.dispose();
	}

	/**
	 * A new image, the given one turned by the direction; the caller disposes both.
	 */
	public static Image createRotatedImage(Image image, int direction)
	{
		return new Image(image.getDevice(), rotate(image.getImageData(), direction));
	}

	/**
	 * Turns the image data a quarter turn: SWT.UP counter-clockwise, any other direction
	 * clockwise. A 30x10 image becomes 10x30.
	 */
	static ImageData rotate(ImageData source, int direction)
	{
		ImageData target = new ImageData(source.height, source.width, source.depth, source.palette);
		boolean hasAlpha = source.alphaData != null;
		for (int sy = 0; sy < source.height; sy++)
		{
			for (int sx = 0; sx < source.width; sx++)
			{
				int tx, ty;
				if (direction == SWT.UP)
				{
					tx = sy;
					ty = source.width - 1 - sx;
				}
				else
				{
					tx = source.height - 1 - sy;
					ty = sx;
				}
				target.setPixel(tx, ty, source.getPixel(sx, sy));
				if (hasAlpha)
				{
					target.setAlpha(tx, ty, source.getAlpha(sx, sy));
				}
			}
		}
		return target;
	}
}
