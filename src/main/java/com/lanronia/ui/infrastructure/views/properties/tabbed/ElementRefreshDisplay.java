package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

/**
 * An element that can be refreshed must be an {@link IElement}.
 */
public interface ElementRefreshDisplay {
	
	/**
	 * @return an {@link IElement} whose state will be reflected in the display
	 */
	public IElement getElement();
	
	/**
	 * Execute the refresh command on the display.
	 */
	public void executeRefreshCommand();
}
