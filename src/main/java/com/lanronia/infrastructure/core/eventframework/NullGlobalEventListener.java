/*
 * The default global listener, which ignores events; a global listener can only be registered
 * while this one is installed.
 */
package com.lanronia.infrastructure.core.eventframework;

public class NullGlobalEventListener implements IGlobalEventListener {

	public void onEvent(String methodName, Object... params) {		
	}
}
