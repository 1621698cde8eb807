/*
 * Default diagram upgrade and downgrade listener: both pre-checks return true, so nothing is
 * vetoed, and the work and completion callbacks do nothing.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;

import org.osgi.framework.Version;

/**
 * Subclasses override only the callbacks they need; the others do nothing and the pre-checks
 * allow the change.
 */
public class DiagramUpgradeEventAdapter implements IDiagramUpgradeEventListener
{
	public boolean onPreDiagramUpgrade(IProxyDiagram diagram, Version fromVersion, Version toVersion)
	{
		// Returning false here would veto every upgrade for a subclass that keeps this default.
		return true;
	}

	public void upgradeDiagram(IProxyDiagram diagram, Version fromVersion, Version toVersion)
	{
	}

	public void onDiagramUpgraded(IProxyDiagram diagram, Version fromVersion, Version toVersion)
	{
	}

	public boolean onPreDiagramDowngrade(IProxyDiagram diagram, Version fromVersion, Version toVersion)
	{
		// Same rule for downgrades: true lets the change go ahead.
		return true;
	}

	public void downgradeDiagram(IProxyDiagram diagram, Version fromVersion, Version toVersion)
	{
	}

	public void onDiagramDowngraded(IProxyDiagram diagram, Version fromVersion, Version toVersion)
	{
	}
}
