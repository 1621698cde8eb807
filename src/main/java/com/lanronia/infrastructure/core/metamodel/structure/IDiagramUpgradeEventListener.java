package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;

import org.osgi.framework.Version;

/**
 * Listens to the upgrade and downgrade of a diagram: a pre event that can veto, the event that
 * does the work, then the completion notice.
 */
public interface IDiagramUpgradeEventListener
{
	public boolean onPreDiagramUpgrade(IProxyDiagram diagram, Version fromVersion, Version toVersion);

	public void upgradeDiagram(IProxyDiagram diagram, Version fromVersion, Version toVersion);

	public void onDiagramUpgraded(IProxyDiagram diagram, Version fromVersion, Version toVersion);

	public boolean onPreDiagramDowngrade(IProxyDiagram diagram, Version fromVersion, Version toVersion);

	public void downgradeDiagram(IProxyDiagram diagram, Version fromVersion, Version toVersion);

	public void onDiagramDowngraded(IProxyDiagram diagram, Version fromVersion, Version toVersion);
}
