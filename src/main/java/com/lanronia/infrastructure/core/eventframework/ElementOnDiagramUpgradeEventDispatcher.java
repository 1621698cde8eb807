/*
 * Notifies each listener that declares upgradeElementsOnDiagram, passing a diagram and its
 * memento. There is no veto step and no result.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;

import org.eclipse.ui.IMemento;

public class ElementOnDiagramUpgradeEventDispatcher extends
		EventDispatcher<IElementsOnDiagramUpgradeEventListener> {
	public static ElementOnDiagramUpgradeEventDispatcher INSTANCE = new ElementOnDiagramUpgradeEventDispatcher();

	public void upgradeElementsOnDiagram(IProxyDiagram proxyDiagram, IMemento memento) {		
		// The method name comes from the listener interface constant, which keeps the two in step.
		dispatchEvent(
				IElementsOnDiagramUpgradeEventListener.UPGRADE_ELEMENTS_ON_DIAGRAM,
				proxyDiagram, memento);		
	}	
}
