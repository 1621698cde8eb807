/*
 * Stand-in for the base of the Eclipse GMF geometric shape figures
 * (org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures; GMF is not served by any
 * registry): a figure with a preferred size and a spacing kept clear inside its bounds.
 */
package org.eclipse.gmf.runtime.diagram.ui.geoshapes.internal.draw2d.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;

public abstract class GeoShapeFigure extends Figure {

	private final int spacing;

	public GeoShapeFigure(int preferredWidth, int preferredHeight, int spacing) {
		this.spacing = spacing;
		setPreferredSize(new Dimension(preferredWidth, preferredHeight));
	}

	public Insets getInsets() {
		return new Insets(spacing);
	}
}
