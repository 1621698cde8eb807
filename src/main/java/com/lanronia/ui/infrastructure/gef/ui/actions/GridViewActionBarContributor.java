/*
 * Action bar contributor for the grid view editor. It builds no actions and adds nothing to the
 * tool or cool bars. It only declares the print, close and close-all global action keys, so the
 * active editor can supply handlers for them; the menu contribution is left to the superclass.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.actions.ActionFactory;

public class GridViewActionBarContributor extends ActionBarContributor
{

    /* (non-Javadoc)
     * @see org.eclipse.gef.ui.actions.ActionBarContributor#buildActions()
     */
    @Override
    protected void buildActions() 
    {
    }

    /**
     * Contributes nothing to the tool bar.
     */
    @Override
    public void contributeToToolBar(IToolBarManager tbm) 
    {
    }

    /**
     * Contributes nothing to the cool bar.
     */
    @Override
    public void contributeToCoolBar(ICoolBarManager coolBarManager) 
    {
    }

    @Override
	protected void declareGlobalActionKeys() 
	{
		addGlobalActionKey(ActionFactory.PRINT.getId());
		addGlobalActionKey(ActionFactory.CLOSE.getId());
		addGlobalActionKey(ActionFactory.CLOSE_ALL.getId());
	}
    
    @Override
	public void contributeToMenu(IMenuManager menubar) {
		super.contributeToMenu(menubar);
	}
}
