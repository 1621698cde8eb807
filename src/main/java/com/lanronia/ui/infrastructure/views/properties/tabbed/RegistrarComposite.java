/*
 * Groups Registrar handlers so that one register or revoke call reaches each of them in the order
 * they were added; the same handler added twice is called twice.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import java.util.ArrayList;
import java.util.List;

public class RegistrarComposite implements Registrar {

	private List<Registrar> handlers = new ArrayList<Registrar>();

	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar#register()
	 */
	public void register() {
		for (Registrar handler : handlers) {
			handler.register();
		}
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar#revoke()
	 */
	public void revoke() {
		for (Registrar handler : handlers) {
			handler.revoke();
		}
	}

	public void add(Registrar handler) {
		handlers.add(handler);
	}

}
