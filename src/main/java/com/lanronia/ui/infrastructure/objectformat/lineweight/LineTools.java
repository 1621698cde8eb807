package com.lanronia.ui.infrastructure.objectformat.lineweight;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Drawing helpers shared by the line weight selector and dialog.
 */
public class LineTools
{
	private LineTools()
	{
	}

	/**
	 * Height in pixels of the font of the given control.
	 */
	public static int computeFontHeight(Control control)
	{
		GC gc = new GC(control);
		try
		{
			gc.setFont(control.getFont());
			return gc.getFontMetrics().getHeight();
		}
		finally
		{
			gc.dispose();
		}
	}

	/**
	 * Fills the image with the control's background and draws a horizontal line of the given
	 * weight across its middle, in the control's foreground colour.
	 */
	public static void drawImage(Image image, Control control, int lineWeight)
	{
		GC gc = new GC(image);
		try
		{
			Rectangle bounds = image.getBounds();
			gc.setBackground(control.getBackground());
			gc.fillRectangle(bounds);
			gc.setForeground(control.getForeground());
			gc.setLineWidth(lineWeight);
			int y = bounds.y + bounds.height / 2;
			int margin = Math.max(2, lineWeight);
			gc.drawLine(bounds.x + margin, y, bounds.x + bounds.width - margin, y);
		}
		finally
		{
			gc.dispose();
		}
	}
}
