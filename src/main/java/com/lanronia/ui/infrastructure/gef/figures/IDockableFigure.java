/*
 * Contract for figures that report center docking and the anchor's edge proximity.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.geometry.Point;

public interface IDockableFigure {
	public boolean isDockToCenter();
	public boolean isAnchorCloserToHorizontalEdges(Point point);
}
