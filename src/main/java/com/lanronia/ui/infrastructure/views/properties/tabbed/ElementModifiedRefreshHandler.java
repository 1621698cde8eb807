/*
 * Ties one display to the shared ElementModifiedEventDispatcher: once registered, each
 * element-modified event is compared with the display's current element using isSame, and only a
 * match calls executeRefreshCommand. The isRegistered flag turns repeated register or revoke calls
 * into no-ops, so this listener is added at most once and revoke removes the same instance.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

/**
 * A standard implementation for refreshing a section on Element modification.
 */
public class ElementModifiedRefreshHandler implements Registrar {
	private final ElementRefreshDisplay display;
	private boolean isRegistered = false;
	
	/**
	 * Constructor.
	 * 
	 * @param section the section to refresh on Element modification
	 */
	public ElementModifiedRefreshHandler(ElementRefreshDisplay section) {
		this.display = section;
	}
	
	private ElementModifiedEventsAdapter elementModifiedListener = new ElementModifiedEventsAdapter() {
		
		@Override
		public void onElementModified(IVersionableElement element, String name) {
			// getElement is read when the event arrives, so the display's current element at that
			// moment decides the match.
			if (!element.isSame(display.getElement())) {
				return;
			}
						
			display.executeRefreshCommand();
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
		if(!isRegistered) {
			return;
		}
		ElementModifiedEventDispatcher.INSTANCE.revoke(elementModifiedListener);		
		isRegistered = false;
	}
}
