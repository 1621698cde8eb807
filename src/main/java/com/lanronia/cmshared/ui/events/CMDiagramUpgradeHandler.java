/*
 * Upgrades diagrams when the diagram format changes between versions, and handleThisDiagram
 * accepts only diagrams whose project has CDM nature. The three public entry points simply forward
 * to the base handler's do-methods. The V110 step copies each conceptual connector's stored line
 * style and end-point styles into the newer format features, choosing decorator sizes to match,
 * and it resets plain shape connectors to their defaults. The V150 step resets transparency on
 * transparent elements and turns on unique-identifier display for attributes, entities and
 * relationships. Each step returns whether anything changed, starting from the base step's result,
 * so the caller can tell whether to save.
 */
package com.lanronia.cmshared.ui.events;

import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.gef.model.CMConnectingObjectGM;
import com.lanronia.cmshared.ui.gef.model.CMRelationshipGM;
import com.lanronia.cmshared.ui.preferences.PreferenceConstants;
import com.lanronia.general.ui.shapes.gef.model.ShapeConnectingObjectGM;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreLayer;
import com.lanronia.ui.infrastructure.events.DiagramUpgradeHandler;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointSize;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.interfaces.ILineTransparent;
import com.lanronia.ui.infrastructure.gef.model.interfaces.ITransparent;
import com.lanronia.ui.infrastructure.gef.model.properties.IPropertyRetainer;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import org.osgi.framework.Version;

public class CMDiagramUpgradeHandler extends DiagramUpgradeHandler
{

	/**
	 * Pure pass-through to the base class; the next two methods follow the same pattern.
	 */
	public void onDiagramUpgraded(IProxyDiagram diagram, Version oldVersion,
			Version newVersion) {
		super.doOnDiagramUpgraded(diagram, oldVersion, newVersion);
	}

	public boolean onPreDiagramUpgrade(IProxyDiagram diagram,
			Version oldVersion, Version newVersion) {
		return super.doOnPreDiagramUpgrade(diagram, oldVersion, newVersion);
	}

	public void upgradeDiagram(IProxyDiagram diagram, Version oldVersion,
			Version newVersion) {
		super.doUpgradeDiagram(diagram, oldVersion, newVersion);
	}

	/**
	 * Compared by identity with the CDM constant, so any other nature returns false.
	 */
	protected boolean handleThisDiagram(IProxyDiagram diagram) {
		if (diagram.getProject().getNature() == Nature.CDM)
			return true;
		return false;
	}

	@Override
	protected boolean upgradeDiagram_V110(IProxyDiagram proxy, IPresentationElements presEles) {
		// The base upgrade runs first and its result seeds save. The loop below only ever sets
		// save to true and never back to false.
		boolean save = super.upgradeDiagram_V110(proxy, presEles);
		
		getProgressMonitorManager().addSubData("Updating Connection Decorators and Styles on '"+proxy.getName()+"'", false);
		
		for(IPresentationElement ele : presEles)
		{
			// This test comes before the ShapeConnectingObjectGM test, so an element that is both
			// types takes this branch only.
			if(ele instanceof CMConnectingObjectGM)
			{
				IPropertyRetainer retainer = ((CMConnectingObjectGM)ele).getPropertyRetainer();
				// The retainer supplies the old per-element properties, and the preference store
				// receives them under the new FormatFeature keys.
				PreferenceStoreLayer store = ((CMConnectingObjectGM)ele).getPreferenceStore();
				/*
				 * Set the newer FormatFeatures so that the appropriate line style
				 * and decorators will display. 
				 */
				store.setValue(FormatFeature.LINE_STYLE.toString(), 
						retainer.getProperty("lineStyle"));
				
				// Both values must be non-null, because equalsIgnoreCase is called on them below.
				String beginPointStyle = retainer.getProperty("beginPointStyle");
				String endPointStyle = retainer.getProperty("endPointStyle");
				
				store.setValue(FormatFeature.SOURCE_DECORATOR.toString(), 
						beginPointStyle);
				store.setValue(FormatFeature.TARGET_DECORATOR.toString(), 
						endPointStyle);
			
				// adjust the sizes to be as close to the old settings as possible:
				if(beginPointStyle.equalsIgnoreCase(ConnectionPointStyle.Arrow.name()) 
						|| beginPointStyle.equalsIgnoreCase(ConnectionPointStyle.CrowsFeet.name()))
				{
					// Example: a begin style of "crowsfeet" matches CrowsFeet regardless of case
					// and gets Medium; any style other than Arrow or CrowsFeet falls to Small.
					store.setValue(FormatFeature.SOURCE_DECORATOR_SIZE.toString(), 
							ConnectionPointSize.Medium.toString());
				}
				else
				{
					store.setValue(FormatFeature.SOURCE_DECORATOR_SIZE.toString(), 
							ConnectionPointSize.Small.toString());
				}
				
				// The same size rule applies to the target end but is decided independently, so
				// one end can be Medium while the other is Small.
				if(endPointStyle.equalsIgnoreCase(ConnectionPointStyle.Arrow.name()) 
						|| endPointStyle.equalsIgnoreCase(ConnectionPointStyle.CrowsFeet.name()))
				{
					store.setValue(FormatFeature.TARGET_DECORATOR_SIZE.toString(), 
							ConnectionPointSize.Medium.toString());
				}
				else
				{
					store.setValue(FormatFeature.TARGET_DECORATOR_SIZE.toString(), 
							ConnectionPointSize.Small.toString());
				}					
				// Set for every CMConnectingObjectGM found, whether or not the copied values
				// differ from what was already stored.
				save = true;
			}
			else if(ele instanceof ShapeConnectingObjectGM)
			{
				((ShapeConnectingObjectGM)ele).getPreferenceStore().setValue(FormatFeature.LINE_STYLE.toString(),FormatFeature.LINE_STYLE.getDefault().toString());
				((ShapeConnectingObjectGM)ele).getPreferenceStore().setValue(FormatFeature.SOURCE_DECORATOR.toString(), FormatFeature.SOURCE_DECORATOR.getDefault().toString());
				((ShapeConnectingObjectGM)ele).getPreferenceStore().setValue(FormatFeature.TARGET_DECORATOR.toString(),FormatFeature.TARGET_DECORATOR.getDefault().toString());
				// Plain shape connectors get no mapping from old properties; their line style and
				// both decorators go back to the FormatFeature defaults.
				save = true;
			}
		}
		return save;
	}
	
	@Override
	protected boolean upgradeDiagram_V150(IProxyDiagram diagram,
			IPresentationElements presEles) {
		boolean save = super.upgradeDiagram_V150(diagram, presEles);
		getProgressMonitorManager().addSubData("Updating Shape Transparency and Text Label Line Transparency on '"+diagram.getName()+"'", false);
		for(IPresentationElement ele : presEles)
		{
			// getPreferenceStore is reached through the BaseGM cast, so an element that implements
			// ITransparent or ILineTransparent but is not a BaseGM is skipped.
			if(ele instanceof BaseGM)
			{
				// These are independent ifs rather than else-if, so an element that is both
				// ITransparent and ILineTransparent receives both defaults.
				if(ele instanceof ITransparent)
				{
					((BaseGM)ele).getPreferenceStore().setValue(PreferenceConstants.TRANSPARENCY, FormatFeature.TRANSPARENCY.getDefault().toString());
					save=true;
				}
				if(ele instanceof ILineTransparent){
					((BaseGM)ele).getPreferenceStore().setValue(PreferenceConstants.LINE_TRANSPARENCY, FormatFeature.LINE_TRANSPARENCY.getDefault().toString());
					save=true;
				}
			}
		}
		
		getProgressMonitorManager().addSubData("Updating Unique Identifier options on '"+diagram.getName()+"'", false);
		// A second pass over the same elements. Unique-identifier display is switched on whatever
		// its current setting, and save becomes true if any of the three types is present.
		for(IPresentationElement ele : presEles)
		{
			if(ele instanceof CMBusinessAttributeGM)
			{
				CMBusinessAttributeGM businessAttributeGM = (CMBusinessAttributeGM)ele;
				businessAttributeGM.setUniqueIdentifierVisible(true);
				save=true;
			}
			else if(ele instanceof CMBusinessEntityGM)
			{
				CMBusinessEntityGM businessEntityGM = (CMBusinessEntityGM)ele;
				businessEntityGM.setUniqueIdentifierVisible(true);
				save=true;
			}
			else if(ele instanceof CMRelationshipGM)
			{
				CMRelationshipGM relationshipGM = (CMRelationshipGM)ele;
				relationshipGM.setUniqueIdentifierVisible(true);
				save=true;
			}
		}

		return save;
	}

}
