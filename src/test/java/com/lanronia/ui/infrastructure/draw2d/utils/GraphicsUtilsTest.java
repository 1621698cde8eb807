/*
 * Rotates a one-row, three-pixel image with GraphicsUtils.rotate and checks where the end pixels
 * land. SWT.UP is expected to turn the image so that the leftmost pixel ends up at the bottom, and
 * SWT.DOWN so that it ends up at the top.
 */
package com.lanronia.ui.infrastructure.draw2d.utils;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.junit.Test;

public class GraphicsUtilsTest {

	@Test
	public void upTurnsTextToReadFromBottomToTop() {
		// 3x1 line of pixels 1, 2, 3 from left to right.
		ImageData line = new ImageData(3, 1, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		// Writes the pixel values 1, 2 and 3 straight into the direct 24-bit image data.
		line.setPixels(0, 0, 3, new int[] { 1, 2, 3 }, 0);

		// The 3 by 1 image becomes 1 by 3; the first pixel ends up at the bottom and the last at
		// the top, so the line reads upward.
		ImageData up = GraphicsUtils.rotate(line, SWT.UP);
		assertEquals(1, up.width);
		assertEquals(3, up.height);
		assertEquals(1, up.getPixel(0, 2));
		assertEquals(3, up.getPixel(0, 0));

		// Turned the other way, the first pixel is at the top and the last at the bottom.
		ImageData down = GraphicsUtils.rotate(line, SWT.DOWN);
		assertEquals(1, down.getPixel(0, 0));
		assertEquals(3, down.getPixel(0, 2));
	}
}
