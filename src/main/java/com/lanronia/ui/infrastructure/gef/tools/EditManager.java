package com.lanronia.ui.infrastructure.gef.tools;

import org.eclipse.gef.tools.CellEditorLocator;

/**
 * Controls an in-place cell editor: set its text, set its bounds through a locator, then show it.
 */
public interface EditManager {
	
	/**
	 * Replaces the current text of the CellEditor's control.
	 * 
	 */
	void setText(String text);
	
	/**
	 * Sets the locator of the direct edit manager. The locator determines 
	 * the bounds of the CellEditor's control.
	 * 
	 */
	void setLocator(CellEditorLocator locator);

	/**
	 * Shows the CellEditor's control on the screen.
	 * 
	 */
	void show();

}
