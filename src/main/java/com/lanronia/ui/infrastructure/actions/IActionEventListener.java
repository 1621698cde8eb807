package com.lanronia.ui.infrastructure.actions;

/**
 * A listener can veto an action before it runs by returning false.
 */
public interface IActionEventListener
{
	/**
	 * Fire an execute to listeners
	 * @return true if all listeners OK
	 */
	boolean firePreExecute(Object action);
}
