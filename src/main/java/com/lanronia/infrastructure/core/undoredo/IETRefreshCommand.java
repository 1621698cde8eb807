package com.lanronia.infrastructure.core.undoredo;

/**
 * Commands that can rerun their refresh step on request through executeRefresh.
 */
public interface IETRefreshCommand
{
	/**
	 * Call to execute this command's refresh method
	 */
	public void executeRefresh();

}
