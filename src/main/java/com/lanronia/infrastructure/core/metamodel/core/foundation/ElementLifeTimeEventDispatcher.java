/*
 * Passes each deleted element to the IElementLifeTimeEventListener instances through the shared
 * INSTANCE, giving dispatchEvent the listener method's name, onElementDeleted, as a string.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.eventframework.EventDispatcher;

/**
 * Tells the registered IElementLifeTimeEventListeners of deleted elements.
 */
public class ElementLifeTimeEventDispatcher extends EventDispatcher<IElementLifeTimeEventListener>
{
	static public ElementLifeTimeEventDispatcher INSTANCE = new ElementLifeTimeEventDispatcher();

	public void fireElementDeleted(IVersionableElement element)							{dispatchEvent("onElementDeleted", element);}
}
