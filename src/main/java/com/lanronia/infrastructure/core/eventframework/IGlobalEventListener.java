/*
 * Receives every dispatched event name and its arguments before any per-type listener does.
 */
package com.lanronia.infrastructure.core.eventframework;

public interface IGlobalEventListener {
	public void onEvent(String methodName, Object... params);
}
