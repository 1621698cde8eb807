package com.lanronia.ui.infrastructure.gef.model.interfaces;

/**
 * Interface for transparent rather than opaque shapes.
 */
public interface ITransparent {
	/**
	 * True when the shape is drawn transparent rather than with an opaque fill.
	 */
	public boolean isTransparent();
}
