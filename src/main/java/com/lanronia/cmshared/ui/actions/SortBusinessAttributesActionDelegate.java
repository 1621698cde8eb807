/*
 * Provides the sort-option toggles for a business entity's attribute list, through the base toggle
 * delegate's checkAction, getToggleCommand and calculateEnabled hooks. checkAction checks the
 * action when the entity sorts by the action's definition id and records whether attributes are
 * shown. calculateEnabled allows the action only when the base rule does and attributes are shown.
 * The command it returns carries the definition id and the action's current checked state.
 */
package com.lanronia.cmshared.ui.actions;

import com.lanronia.cmshared.ui.gef.commands.SetSortBusinessAttributesCommand;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.IAction;

//--------------------------------------------------------------------------------------------------
/**
 * Sorts the business attributes based on the given action identifier.
 */
public class SortBusinessAttributesActionDelegate extends BusinessEntityAppearanceToggleActionDelegate 
{
	
	/**
	 * Cached by checkAction; until checkAction first runs it stays true, so enabling then depends
	 * only on the base rule.
	 */
	private boolean showBusinessAttributes = true;
	
	//--------------------------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.lanronia.cmshared.ui.actions.BusinessEntityAppearanceToggleActionDelegate#checkAction(CMBusinessEntityGM, IAction)
	 */
	@Override
	protected void checkAction(CMBusinessEntityGM gm, IAction action) 
	{
		// set the sort button based on the current sort setting
		action.setChecked(gm.isSortBusinessAttributesBy(action.getActionDefinitionId()));
		this.showBusinessAttributes = gm.isShowBusinessAttributes();
	}

	//--------------------------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.lanronia.cmshared.ui.actions.BusinessEntityAppearanceToggleActionDelegate#getToggleCommand(com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM, org.eclipse.jface.action.IAction)
	 */
	@Override
	protected Command getToggleCommand(CMBusinessEntityGM gm, IAction action) 
	{
		return new SetSortBusinessAttributesCommand(gm, action.getActionDefinitionId(), action.isChecked());
	}
	
	//--------------------------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.lanronia.cmshared.ui.actions.BusinessEntityAppearanceToggleActionDelegate#calculateEnabled()
	 */
	@Override
	protected boolean calculateEnabled() 
	{
		if (super.calculateEnabled() && this.showBusinessAttributes)
			return true;
		
		return false;
	}
	
}
