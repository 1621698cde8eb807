/*
 * Applies version-specific formatting upgrades to diagrams in BP-nature projects. The three public
 * entry points pass straight through to the inherited doOnDiagramUpgraded, doOnPreDiagramUpgrade
 * and doUpgradeDiagram methods, and handleThisDiagram limits which diagrams this handler takes.
 * The V110 and V150 overrides each run the inherited step first, then write format values into
 * each matching presentation element's preference store. Each returns true when the diagram must
 * be saved, combining the inherited result with its own changes.
 */
package com.lanronia.ui.domain.bp.diagrams.events;

import com.lanronia.general.ui.shapes.gef.model.ShapeConnectingObjectGM;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreLayer;
import com.lanronia.ui.domain.bp.diagrams.model.BPAssociationGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPConnectingObjectGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSequenceFlowGM;
import com.lanronia.ui.domain.bp.preferences.PreferenceConstants;
import com.lanronia.ui.infrastructure.events.DiagramUpgradeHandler;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointSize;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.interfaces.ILineTransparent;
import com.lanronia.ui.infrastructure.gef.model.interfaces.ITransparent;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import org.osgi.framework.Version;

public class BPDiagramUpgradeHandler extends DiagramUpgradeHandler
{
    /**
     * Called after the diagram has been upgraded
     * 
     * @param proxy
     * @param fromVersion
     * @param toVersion
     */
    public void onDiagramUpgraded(IProxyDiagram proxy, Version fromVersion, Version toVersion)
    {
        super.doOnDiagramUpgraded(proxy, fromVersion, toVersion);
    }

    /**
     * Called before the diagram is upgraded
     * 
     * @param model
     * @param fromVersion
     * @param toVersion
     * @return if any diagrams needed to be upgraded
     */
    public boolean onPreDiagramUpgrade(IProxyDiagram model, Version fromVersion, Version toVersion)
    {
        // The result is exactly what the inherited pre-upgrade step reports; nothing is added
        // here.
        return super.doOnPreDiagramUpgrade(model, fromVersion, toVersion);
    }

    /**
     * Upgrades the diagram to the given version
     * 
     * @param model
     * @param fromVersion
     * @param toVersion
     */
    public void upgradeDiagram(IProxyDiagram model, Version fromVersion, Version toVersion)
    {
        super.doUpgradeDiagram(model, fromVersion, toVersion);
    }

    protected boolean handleThisDiagram(IProxyDiagram diagram)
    {
        // Only diagrams whose project nature is BP are handled; a diagram with no project would
        // fail here, since getProject() is dereferenced directly.
        return (diagram.getProject().getNature() == Nature.BP);
    }

    @Override
    protected boolean upgradeDiagram_V110(IProxyDiagram proxy, IPresentationElements presEles)
    {
        // The inherited V110 step runs first, so its changes and its save flag are kept; this
        // method can only turn save on, never off.
        boolean save = super.upgradeDiagram_V110(proxy, presEles);
        getProgressMonitorManager().addSubData(
                "Updating Connection Decorators and Styles on '" + proxy.getName() + "'", false);
        for (IPresentationElement ele : presEles)
        {
            if (ele instanceof ConnectionGM)
            {
                // The store is read for every connection, but only the two branches below write to
                // it; other connection kinds are left untouched.
                PreferenceStoreLayer store = ((ConnectionGM) ele).getPreferenceStore();
                // BP connecting objects are tested before ShapeConnectingObjectGM, so an element
                // matching both gets the BP styling.
                if (ele instanceof BPConnectingObjectGM)
                {
                    // Every BP connecting object gets Small decorators at both ends, whatever its
                    // subtype.
                    store.setValue(FormatFeature.SOURCE_DECORATOR_SIZE.toString(),
                            ConnectionPointSize.Small.toString());
                    store.setValue(FormatFeature.TARGET_DECORATOR_SIZE.toString(),
                            ConnectionPointSize.Small.toString());
                    // Associations only get a Dash line; their end decorators keep whatever is
                    // already stored.
                    if (ele instanceof BPAssociationGM)
                        store.setValue(FormatFeature.LINE_STYLE.toString(),
                                ConnectionLineStyle.Dash.toString());
                    else if (ele instanceof BPSequenceFlowGM)
                    {
                        // Sequence flows get a Solid line, no source decorator and a Triangle at
                        // the target.
                        store.setValue(FormatFeature.LINE_STYLE.toString(),
                                ConnectionLineStyle.Solid.toString());
                        store.setValue(FormatFeature.SOURCE_DECORATOR.toString(),
                                ConnectionPointStyle.None.toString());
                        store.setValue(FormatFeature.TARGET_DECORATOR.toString(),
                                ConnectionPointStyle.Triangle.toString());
                    }
                    else
                    {
                        // Any other BP connecting object gets a Dash line, a Circle at the source
                        // and a HollowTriangle at the target.
                        store.setValue(FormatFeature.LINE_STYLE.toString(),
                                ConnectionLineStyle.Dash.toString());
                        store.setValue(FormatFeature.SOURCE_DECORATOR.toString(),
                                ConnectionPointStyle.Circle.toString());
                        store.setValue(FormatFeature.TARGET_DECORATOR.toString(),
                                ConnectionPointStyle.HollowTriangle.toString());
                    }
                    // Save is set for every restyled connection, even when the stored values
                    // already matched.
                    save = true;
                }
                else if (ele instanceof ShapeConnectingObjectGM)
                {
                    // Non-BP shape connectors are reset to each FormatFeature default rather than
                    // given BP styles.
                    store.setValue(FormatFeature.LINE_STYLE.toString(),
                            FormatFeature.LINE_STYLE.getDefault().toString());
                    store.setValue(FormatFeature.SOURCE_DECORATOR.toString(),
                            FormatFeature.SOURCE_DECORATOR.getDefault().toString());
                    store.setValue(FormatFeature.TARGET_DECORATOR.toString(),
                            FormatFeature.TARGET_DECORATOR.getDefault().toString());
                    save = true;
                }
            }
        }

        return save;
    }

    @Override
    protected boolean upgradeDiagram_V150(IProxyDiagram diagram, IPresentationElements presEles)
    {
        // As in V110, the inherited step runs first and its save result is carried forward.
        boolean save = super.upgradeDiagram_V150(diagram, presEles);
        // add the new property for the shapes
        getProgressMonitorManager().addSubData(
                "Updating Shape Transparency and Text Label Line Transparency on '"
                        + diagram.getName() + "'", false);
        for (final IPresentationElement pe : presEles)
        {
            // Only BaseGM elements are touched, because the preference store is reached through
            // the BaseGM cast.
            if (pe instanceof BaseGM)
            {
                // The two checks are independent, so an element implementing both interfaces
                // receives both keys.
                if (pe instanceof ITransparent)
                {
                    ((BaseGM) pe).getPreferenceStore().setValue(PreferenceConstants.TRANSPARENCY,
                            FormatFeature.TRANSPARENCY.getDefault().toString());
                    save = true;
                }
                if (pe instanceof ILineTransparent)
                {
                    ((BaseGM) pe).getPreferenceStore().setValue(
                            PreferenceConstants.LINE_TRANSPARENCY,
                            FormatFeature.LINE_TRANSPARENCY.getDefault().toString());
                    save = true;
                }
            }
        }

        // True if the inherited step asked for a save or any element here received a transparency
        // value.
        return save;
    }
}
