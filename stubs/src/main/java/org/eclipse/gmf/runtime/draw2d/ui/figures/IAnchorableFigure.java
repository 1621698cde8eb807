/*
 * Stand-in for the Eclipse GMF runtime interface
 * org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure (GMF is not served by any
 * registry): a figure that hands out connection anchors by terminal string or by location.
 */
package org.eclipse.gmf.runtime.draw2d.ui.figures;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.geometry.Point;

public interface IAnchorableFigure {

	ConnectionAnchor getConnectionAnchor(String terminal);

	String getConnectionAnchorTerminal(ConnectionAnchor c);

	ConnectionAnchor getSourceConnectionAnchorAt(Point p);

	ConnectionAnchor getTargetConnectionAnchorAt(Point p);
}
