package com.lanronia.ui.infrastructure.gef.ui.actions;

/**
 * Lets event listeners ask an action to recompute its enabled state.
 */
public interface IModelEventsActionUpdate
{
	/**
	 * Called by a @see WorkspaceEventsUpdater to tell that workspace events can either alter the enable
	 * state or the selection of an action. Must be implemented by the action classes.
	 * 
	 */
	public void update();
}
