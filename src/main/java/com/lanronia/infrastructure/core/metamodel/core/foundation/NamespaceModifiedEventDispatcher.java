package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.eventframework.EventDispatcher;

/**
 * Tells the registered namespace listeners of elements added to a namespace or moved within it.
 */
public class NamespaceModifiedEventDispatcher extends EventDispatcher<NamespaceModifiedEventsAdapter>
{
	static public NamespaceModifiedEventDispatcher INSTANCE = new NamespaceModifiedEventDispatcher();

	public void fireElementAddedToNamespace(INamespace namespace, INamedElement element)	{dispatchEvent("onElementAddedToNamespace", namespace, element);}
	public void fireElementOrderChanged(INamespace namespace, INamedElement element)		{dispatchEvent("onElementOrderChanged", namespace, element);}
}
