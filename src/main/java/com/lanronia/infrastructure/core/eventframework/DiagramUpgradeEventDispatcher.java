/*
 * Drives listener participation in moving a diagram between two OSGi versions, in either
 * direction. Each direction has a veto event, a work event named upgradeDiagram or
 * downgradeDiagram, and a completion event. All three carry the diagram and both versions, and
 * only the veto returns a result.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IDiagramUpgradeEventListener;

import org.osgi.framework.Version;

public class DiagramUpgradeEventDispatcher  extends EventDispatcher<IDiagramUpgradeEventListener> {
	public static DiagramUpgradeEventDispatcher INSTANCE = new DiagramUpgradeEventDispatcher();
	
	public boolean firePreDiagramUpgrade (IProxyDiagram pDiagram, Version fromVersion, Version toVersion) {
		return dispatchPreEvent("onPreDiagramUpgrade", pDiagram, fromVersion, toVersion);
	}
	
	/**
	 * This listener method lacks the on prefix, so listeners must declare upgradeDiagram exactly.
	 */
	public void fireUpgradeDiagram (IProxyDiagram pDiagram, Version fromVersion, Version toVersion) {
		dispatchEvent("upgradeDiagram", pDiagram, fromVersion, toVersion);
	}

	public void fireDiagramUpgraded (IProxyDiagram pDiagram, Version fromVersion, Version toVersion) {
		dispatchEvent("onDiagramUpgraded", pDiagram, fromVersion, toVersion);
	}

	/**
	 * Returns false at the first listener that refuses.
	 */
	public boolean firePreDiagramDowngrade (IProxyDiagram pDiagram, Version fromVersion, Version toVersion) {
		return dispatchPreEvent("onPreDiagramDowngrade", pDiagram, fromVersion, toVersion);
	}
	
	public void fireDowngradeDiagram (IProxyDiagram pDiagram, Version fromVersion, Version toVersion) {
		dispatchEvent("downgradeDiagram", pDiagram, fromVersion, toVersion);
	}

	public void fireDiagramDowngraded (IProxyDiagram pDiagram, Version fromVersion, Version toVersion) {
		dispatchEvent("onDiagramDowngraded", pDiagram, fromVersion, toVersion);
	}	

	
}
