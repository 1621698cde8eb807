/*
 * Refreshes a display after any element modification whose element's runtime class is clazz or a
 * subtype of it, whatever element the display shows. Register and revoke use the same isRegistered
 * guard, so duplicate calls do nothing.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

public class ElementModifiedRefreshHandlerAny implements Registrar {
	private final ElementRefreshDisplay section;
	private boolean isRegistered = false;
	private Class clazz;

	public ElementModifiedRefreshHandlerAny(ElementRefreshDisplay section, Class clazz) {
		this.section = section;
		this.clazz = clazz;
	}

	private ElementModifiedEventsAdapter elementModifiedListener = new ElementModifiedEventsAdapter() {

		@Override
		public void onElementModified(IVersionableElement element, String name) {
			// isAssignableFrom also matches subtypes: with clazz set to an interface, every
			// modified element implementing it triggers a refresh.
			if (!clazz.isAssignableFrom(element.getClass())) {
				return;
			}

			section.executeRefreshCommand();
		}
	};

	public void register() {
		if (isRegistered) {
			return;
		}
		ElementModifiedEventDispatcher.INSTANCE.register(elementModifiedListener);
		isRegistered = true;
	}

	public void revoke() {
		if (!isRegistered) {
			return;
		}
		ElementModifiedEventDispatcher.INSTANCE.revoke(elementModifiedListener);
		isRegistered = false;
	}
}
