/*
 * Checks that the pane applies its scale of 2 to a point passed to translateToParent, turning (10,
 * 15) into (20, 30), and leaves the point unchanged once setUseScale(false) has been called.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import static org.junit.Assert.assertEquals;

import org.eclipse.draw2d.geometry.Point;
import org.junit.Test;

public class UMFScaledLayeredPaneTest {

	@Test
	public void zoomIsLeftOutOfCoordinatesWhileScalingIsOff() {
		UMFScaledLayeredPane pane = new UMFScaledLayeredPane();
		pane.setScale(2);
		Point zoomed = new Point(10, 15);
		pane.translateToParent(zoomed);
		assertEquals(new Point(20, 30), zoomed);

		pane.setUseScale(false);
		Point unzoomed = new Point(10, 15);
		pane.translateToParent(unzoomed);
		assertEquals(new Point(10, 15), unzoomed);
	}
}
