package com.lanronia.ui.infrastructure.gef.model.interfaces;

/**
 * Interface for objects whose lines are transparent rather than opaque.
 */
public interface ILineTransparent {
	/**
	 * True when the object's lines are drawn transparent rather than opaque.
	 */
	public boolean isLineTransparent();
}
