/*
 * Contract for figures that switch a shadow on or off and report their bounds without it.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.geometry.Rectangle;

public interface IShadowFigure {
	public void setDisplayShadow(boolean b);
	public Rectangle getShadowlessBounds();
}
