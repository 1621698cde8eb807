/*
 * Notifies listeners to upgrade one element or a list of elements, with no veto step.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.List;

public class ElementUpgradeEventDispatcher<T extends IElement> extends
		EventDispatcher<IElementUpgradeEventListener> {
	public static ElementUpgradeEventDispatcher INSTANCE = new ElementUpgradeEventDispatcher();

	public void upgradeElement(T element) {
		dispatchEvent(IElementUpgradeEventListener.UPGRADE_ELEMENT, element);
	}

	public void upgradeElements(List<T> elements) {
		// The whole list goes as one argument, so the listener receives the list itself.
		dispatchEvent(IElementUpgradeEventListener.UPGRADE_ELEMENTS, elements);
	}
}
