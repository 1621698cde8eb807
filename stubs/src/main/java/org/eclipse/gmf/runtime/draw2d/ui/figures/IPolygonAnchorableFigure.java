/*
 * Stand-in for the Eclipse GMF runtime interface
 * org.eclipse.gmf.runtime.draw2d.ui.figures.IPolygonAnchorableFigure (GMF is not served by any
 * registry): a figure whose outline is the closed polygon returned, in the figure's coordinates.
 */
package org.eclipse.gmf.runtime.draw2d.ui.figures;

import org.eclipse.draw2d.geometry.PointList;

public interface IPolygonAnchorableFigure {

	PointList getPolygonPoints();
}
