/*
 * Checks that a newly built viewer's root edit part has a zoom manager, and that setting the grid
 * colour changes the foreground of the root's grid layer.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.eclipse.gef.LayerConstants;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class UMFGraphicalViewerTest {

	@Test
	public void viewerStartsWithAZoomableDiagramRootWhoseGridTakesTheGridColour() {
		// The viewer's figures need the display of this thread.
		Display.getDefault();
		UMFGraphicalViewer viewer = new UMFGraphicalViewer();
		assertNotNull(viewer.getRootEditPart().getZoomManager());

		Color color = new Color(10, 20, 30);
		viewer.setGridColor(color);
		// Comparing against the same Color object shows that the grid layer received exactly the
		// colour passed in.
		assertEquals(color, viewer.getRootEditPart().getLayer(LayerConstants.GRID_LAYER).getForegroundColor());
	}
}
