/*
 * Keeps one shared list of action listeners and asks them, in registration order, whether an
 * action may go ahead. register and Unregister change the same list that firePreExecute walks.
 */
package com.lanronia.ui.infrastructure.actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActionEventDispatcher {
	
	public static ActionEventDispatcher INSTANCE = new ActionEventDispatcher();
	
	private List<IActionEventListener> listeners = new ArrayList<IActionEventListener>();
	
	private ActionEventDispatcher(){}
	
	/**
	 * Stops at the first listener that returns false, so later listeners are never asked. With no
	 * listeners registered the result is true.
	 */
	public boolean firePreExecute(Object object) {
		IActionEventListener listener;
		boolean ret;
		for(Iterator iter = listeners.iterator(); iter.hasNext(); ) {
			listener = (IActionEventListener) iter.next();
			ret = listener.firePreExecute(object);
			if (ret == false) { return false; } //end at the first false.
		}
		return true;
	}
	
	public void register(IActionEventListener listener) {
		this.listeners.add(listener);
	}
	
	public void Unregister(IActionEventListener listener) {
		this.listeners.remove(listener);
	}
	
}
