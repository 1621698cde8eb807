package com.lanronia.ui.infrastructure.gef.model.interfaces;

/**
 * Interface for non-resizable objects.
 */
public interface INonResizable {
	// Marker interface
}
