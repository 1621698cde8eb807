package com.lanronia.ui.infrastructure.gef.editparts;

/**
 * An interface through which the name menu action item
 * queries and changes the name visibility of its parts.
 */
public interface NamedEditPart {

	/**
	 * Answer true if the name visibility of this part may be changed.
	 */
	public boolean allowNameChange();
	
	/**
	 * Answer true if the name of this part is visible.
	 */
    public boolean isNameVisible();
   
	/**
	 * Show or hide the name of this part.
	 */
    public void setNameVisible(boolean state);
}
