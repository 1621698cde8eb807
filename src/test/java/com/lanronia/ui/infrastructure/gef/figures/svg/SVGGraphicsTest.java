/*
 * Paints the same 10 by 10 square through two graphics wrappers over one image and reads back the
 * centre pixel, showing which of the two set colours each wrapper fills with.
 */
package com.lanronia.ui.infrastructure.gef.figures.svg;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.Color;
import org.junit.Test;

public class SVGGraphicsTest {

	private static int fillWith(SVGGraphics graphics, BufferedImage image) {
		graphics.setForegroundColor(new Color(255, 0, 0));
		graphics.setBackgroundColor(new Color(0, 0, 255));
		graphics.fillRectangle(0, 0, 10, 10);
		// The mask drops the alpha byte that getRGB returns for an ARGB image, so opaque red
		// compares equal to 0xFF0000.
		return image.getRGB(5, 5) & 0xFFFFFF;
	}

	@Test
	public void svgFigureFillsTakeTheForegroundAndPaintedFiguresTheBackground() {
		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		assertEquals(0xFF0000, fillWith(new SVGGraphics(image.createGraphics()), image));
		assertEquals(0x0000FF, fillWith(new SWTGraphicsSVG(image.createGraphics()), image));
	}
}
