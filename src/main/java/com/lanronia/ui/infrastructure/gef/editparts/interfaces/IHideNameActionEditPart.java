/*
 * Marker interface on edit parts, carrying no methods.
 */
package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

public interface IHideNameActionEditPart {

	// Marker Interface
}
