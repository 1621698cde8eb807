package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This null implementation of IShadowFigure / IGradientFigure interface is
 * the default for NodeFigure instances.
 * 
 */
public class NullShapeFigure implements IShadowFigure, IGradientFigure {

	/** null implementation of #setDisplayGradient. */
	public void setDisplayGradient(boolean b) {
	}

	/** null implementation of #setDisplayShadow */
	public void setDisplayShadow(boolean b) {
	}

	/** null implementation of #dispose(); */
	public void dispose() {
	}

	/** null implementation of #getShadowlessBounds */
	public Rectangle getShadowlessBounds() {
		// Callers of getShadowlessBounds must handle null from this default.
		return null;
	}

}
