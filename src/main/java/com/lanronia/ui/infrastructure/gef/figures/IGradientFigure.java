package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.ui.services.IDisposable;

/**
 * Abstraction for figure which can display gradient (like gradient polygon)
 * 
 */
public interface IGradientFigure extends IDisposable {
	/**
	 * Turns the gradient on or off. Implementers are IDisposable and must be disposed when
	 * finished.
	 */
	void setDisplayGradient(boolean displayGradient);
}
