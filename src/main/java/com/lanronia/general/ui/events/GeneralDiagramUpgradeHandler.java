/*
 * Restricts diagram upgrading to impact analysis diagrams and extends the v11.0 and v15.0 upgrade
 * steps with format resets on the diagram's presentation elements. The public listener methods
 * pass their arguments unchanged to the base class's do-prefixed methods, and handleThisDiagram
 * supplies the diagram filter. Each versioned step first runs the inherited step and keeps its
 * save flag, then resets preference values on the matching elements.
 */
package com.lanronia.general.ui.events;

import com.lanronia.general.ui.shapes.gef.model.ShapeConnectingObjectGM;
import com.lanronia.general.ui.shapes.gef.model.ShapeGM;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.events.DiagramUpgradeHandler;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import org.osgi.framework.Version;

public class GeneralDiagramUpgradeHandler
		extends DiagramUpgradeHandler
{

	/**
	 * @see com.lanronia.ui.infrastructure.events.DiagramUpgradeHandler#onDiagramUpgraded(com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram,
	 *      org.osgi.framework.Version,
	 *      org.osgi.framework.Version)
	 */
	public void onDiagramUpgraded(IProxyDiagram diagram, Version fromVersion, Version toVersion)
	{
		super.doOnDiagramUpgraded(diagram, fromVersion, toVersion);
	}

	/**
	 * @see com.lanronia.ui.infrastructure.events.DiagramUpgradeHandler#onPreDiagramUpgrade(com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram,
	 *      org.osgi.framework.Version, org.osgi.framework.Version)
	 */
	public boolean onPreDiagramUpgrade(IProxyDiagram diagram, Version fromVersion, Version toVersion)
	{
		return super.doOnPreDiagramUpgrade(diagram, fromVersion, toVersion);
	}

	/**
	 * @see com.lanronia.ui.infrastructure.events.DiagramUpgradeHandler#upgradeDiagram(com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram,
	 *      org.osgi.framework.Version, org.osgi.framework.Version)
	 */
	public void upgradeDiagram(IProxyDiagram diagram, Version fromVersion, Version toVersion)
	{
		super.doUpgradeDiagram(diagram, fromVersion, toVersion);
	}

	/**
	 * ensure we handle only impact analysis diagrams
	 * 
	 * @see com.lanronia.ui.infrastructure.events.DiagramUpgradeHandler#handleThisDiagram(com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram)
	 */
	protected boolean handleThisDiagram(IProxyDiagram proxy)
	{
		// Only the IMPACTANALYSIS_DIAGRAM kind is accepted; every other kind returns false.
		if (proxy.getKind() == DiagramKind.IMPACTANALYSIS_DIAGRAM)
		{
			return true;
		}

		return false;
	}

	/**
	 * handle diagram upgrade to v11.0
	 * 
	 * @param proxy the diagram
	 * @param presEles the presentation elements
	 * @return true if up-grade was done
	 */
	@Override
	protected boolean upgradeDiagram_V110(IProxyDiagram proxy, IPresentationElements presEles)
	{
		// Starting from the base result makes the returned flag true when either the inherited
		// step or this loop changed something. When no element matches, the flag stays as the base
		// reported it.
		boolean save = super.upgradeDiagram_V110(proxy, presEles);

		// for all elements
		for (IPresentationElement ele : presEles)
		{
			// Link shapes get their line style and both end decorators reset. Each value is stored
			// as the string form of the feature's default under the feature's string key,
			// overwriting whatever the diagram held.
			if (ele instanceof ShapeConnectingObjectGM) // it's a link shape
			{
				((ShapeConnectingObjectGM) ele).getPreferenceStore().setValue(FormatFeature.LINE_STYLE.toString(), FormatFeature.LINE_STYLE.getDefault().toString());
				((ShapeConnectingObjectGM) ele).getPreferenceStore().setValue(FormatFeature.SOURCE_DECORATOR.toString(),
						FormatFeature.SOURCE_DECORATOR.getDefault().toString());
				((ShapeConnectingObjectGM) ele).getPreferenceStore().setValue(FormatFeature.TARGET_DECORATOR.toString(),
						FormatFeature.TARGET_DECORATOR.getDefault().toString());
				// One matching link shape is enough to request a save.
				save = true;
			}
		}

		return save;
	}

	/**
	 * upgrade diagram to v15.0
	 * 
	 * @param diagram
	 * @param presEles
	 * @return true if up-grade was done
	 */
	@Override
	protected boolean upgradeDiagram_V150(IProxyDiagram diagram, IPresentationElements presEles)
	{
		boolean save = super.upgradeDiagram_V150(diagram, presEles);

		// The progress entry is added before the loop, so it appears even for a diagram with no
		// ShapeGM elements.
		getProgressMonitorManager().addSubData("Updating Shape Transparency on '" + diagram.getName() + "'", false); //$NON-NLS-1$

		// for all elements
		for (IPresentationElement ele : presEles)
		{
			// Only transparency is reset here. It goes back to its default on every ShapeGM,
			// whatever its current value.
			if (ele instanceof ShapeGM) // it's a shape
			{
				((ShapeGM) ele).getPreferenceStore().setValue(FormatFeature.TRANSPARENCY.toString(),
															  FormatFeature.TRANSPARENCY.getDefault().toString());
				save = true;
			}
		}

		return save;
	}

}
