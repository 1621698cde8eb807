/*
 * Defines a veto callback and the name the dispatcher finds it by, which must match the method
 * name.
 */
package com.lanronia.infrastructure.core.eventframework;

public interface IChangeBindingTargetPropertyEventListener {
	public final static  String ON_PRE_CHANGE_PROPERTY = "onPreChangeProperty";
	
	public boolean onPreChangeProperty(Object object, String property, boolean silent);
}
