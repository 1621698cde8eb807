/*
 * Empty handlers of the two namespace events; NamespaceModifiedEventDispatcher's listeners are of
 * this class.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public class NamespaceModifiedEventsAdapter
{
	public void onElementAddedToNamespace(INamespace namespace, INamedElement element) {}
	public void onElementOrderChanged(INamespace namespace, INamedElement element) {}
}
