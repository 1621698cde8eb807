package com.lanronia.ui.infrastructure.views.model;

import org.eclipse.jface.action.MenuManager;

/**
 * Update the context menu according to the tree selection. Used by: ModelView
 */
public interface IModelViewUpdateMenuHandler
{
	/**
	 * Update the menu with the current tree selection
	 * 
	 * @param mm
	 *            MenuManager that will be updated with new selections
	 */
	public void handleUpdate(MenuManager mm);
}
