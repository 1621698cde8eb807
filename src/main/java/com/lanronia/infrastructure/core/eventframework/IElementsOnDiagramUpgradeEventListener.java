/*
 * Declares the diagram upgrade callback and, as a constant, the name the dispatcher looks it up
 * by; the two must match.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;

import org.eclipse.ui.IMemento;

public interface IElementsOnDiagramUpgradeEventListener{
	final String UPGRADE_ELEMENTS_ON_DIAGRAM = "upgradeElementsOnDiagram";
	
	public void upgradeElementsOnDiagram(IProxyDiagram proxyDiagram, IMemento memento);
}
