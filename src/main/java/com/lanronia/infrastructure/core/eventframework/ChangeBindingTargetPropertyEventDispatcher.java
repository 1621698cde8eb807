/*
 * Offers one veto event that asks listeners whether a property of an object may change, along with
 * a flag the caller passes as silent.
 */
package com.lanronia.infrastructure.core.eventframework;

public class ChangeBindingTargetPropertyEventDispatcher extends EventDispatcher<IChangeBindingTargetPropertyEventListener> {	
	public static final ChangeBindingTargetPropertyEventDispatcher INSTANCE = new ChangeBindingTargetPropertyEventDispatcher();	
	
	public boolean firePreChangeProperty (Object object, String property, boolean silent)
	{
		return dispatchPreEvent(IChangeBindingTargetPropertyEventListener.ON_PRE_CHANGE_PROPERTY, object, property, silent);
	}
}
