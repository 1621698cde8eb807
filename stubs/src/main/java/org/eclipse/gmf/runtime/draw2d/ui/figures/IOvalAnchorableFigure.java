/*
 * Stand-in for the Eclipse GMF runtime interface
 * org.eclipse.gmf.runtime.draw2d.ui.figures.IOvalAnchorableFigure (GMF is not served by any
 * registry): a figure whose outline is the ellipse inscribed in the returned bounds.
 */
package org.eclipse.gmf.runtime.draw2d.ui.figures;

import org.eclipse.draw2d.geometry.Rectangle;

public interface IOvalAnchorableFigure {

	Rectangle getOvalBounds();
}
