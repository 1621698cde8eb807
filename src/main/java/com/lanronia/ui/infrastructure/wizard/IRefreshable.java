package com.lanronia.ui.infrastructure.wizard;

/**
 * Allows the page to notify the Wizard that it needs to refresh the state of its 
 * buttons or other controls
 * 
 */
public interface IRefreshable 
{

	/**
	 * Notify the enclosing Wizard that the page contents have changed in some
	 * way and the Wizard needs to refresh
	 * @param b true if need to refresh
	 */
	public void setNeedRefresh(boolean b);

}
