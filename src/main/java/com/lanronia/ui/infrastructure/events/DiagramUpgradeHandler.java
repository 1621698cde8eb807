/*
 * Base for handlers that bring one diagram file to a newer file version in three phases:
 * pre-upgrade, element upgrade, and a post step that stamps the version and saves. Subclasses
 * implement the abstract event methods and handleThisDiagram, and each do method returns at once
 * for diagrams that filter rejects. The element phase dispatches the per-element upgrade event
 * with the diagram's memento. It then applies each versioned step the version range spans and
 * saves only when a step reports a change.
 */
package com.lanronia.ui.infrastructure.events;

import com.lanronia.infrastructure.core.eventframework.ElementOnDiagramUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.DiagramUpgradeEventAdapter;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.XMLDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.PositionConstants;
import org.osgi.framework.Version;

public abstract class DiagramUpgradeHandler extends DiagramUpgradeEventAdapter {

	/**
	 * Fetched lazily from the plugin by getProgressMonitorManager; read it through that method
	 * rather than directly.
	 */
	private ProgressMonitorManager progress = null;

	boolean errorsOccurred = false;

	/* ****************** Upgrade Diagram Pre ************************ */

	@Override
	public abstract boolean onPreDiagramUpgrade(final IProxyDiagram diagram, final Version fromVersion,
			final Version toVersion);

	protected boolean doOnPreDiagramUpgrade(final IProxyDiagram diagram, final Version fromVersion,
			final Version toVersion) {
		// Determine if we really need to handle this instance of an diagram
		if (!handleThisDiagram(diagram)) {
			return true;
		}

		// Nothing to do for the Pre part of upgrade
		getProgressMonitorManager().isInProgress();
		return true;
	}

	/* ****************** Upgrade Diagram ************************ */

	@Override
	public abstract void upgradeDiagram(final IProxyDiagram diagram, final Version fromVersion, final Version toVersion);

	/**
	 * Upgrades the elements of the given diagram and saves it when anything
	 * changed.
	 */
	protected void doUpgradeDiagram(final IProxyDiagram diagram, final Version fromVersion, final Version toVersion) {
		// Determine if we really need to handle this instance of an diagram
		if (!handleThisDiagram(diagram)) {
			return;
		}

		final XMLDiagramMemento memento = XMLDiagramMemento.open(diagram.getLocation());

		// Per-element listeners run for every handled diagram, before and independent of the
		// version checks below.
		ElementOnDiagramUpgradeEventDispatcher.INSTANCE.upgradeElementsOnDiagram(diagram, memento);

		// A diagram with no model or no DiagramGM adapter ends here, unsaved, even though the
		// dispatch above has already run.
		final IPresentationElements presEles = getPresentationElements(diagram);
		if (presEles == null) {
			return;
		}

		// Each step returns whether it changed anything; OR-ing keeps save true once any step
		// reports a change. Example: upgrading from 1.0.3 to 1.5.0 runs both steps, while 1.1.0 to
		// 1.5.0 runs only the V150 step.
		boolean save = false;
		if (VersionHelper.needUpgradeV110(fromVersion, toVersion)) {
			save |= upgradeDiagram_V110(diagram, presEles);
		}
		if (VersionHelper.needUpgradeV150(fromVersion, toVersion)) {
			save |= upgradeDiagram_V150(diagram, presEles);
		}

		if (save) {
			DiagramHelper.saveDiagram(diagram);
		}

	}

	/* ****************** Upgrade Diagram Post ************************ */

	@Override
	public abstract void onDiagramUpgraded(final IProxyDiagram diagram, final Version fromVersion,
			final Version toVersion);

	/**
	 * Updates the file version of the diagram and saves it.
	 */
	protected void doOnDiagramUpgraded(final IProxyDiagram diagram, final Version fromVersion, final Version toVersion) {
		// Determine if we really need to handle this instance of an diagram
		if (!handleThisDiagram(diagram)) {
			return;
		}

		// With errorsOccurred set, the file keeps its old version and is not saved.
		if (errorsOccurred == false) {
			// The command stack is switched off with false while the version is written, and
			// restored in finally so a failing save cannot leave it off.
			final TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
			try {
				getProgressMonitorManager().addSubData("Updating Diagram '" + diagram.getName() + "' Version", false);
				diagram.updateFileVersion(toVersion);

				diagram.saveFile();
			} finally {
				tempEnable.restore();
			}
		}
	}

	/**
	 * Filter applied first by each do method; returning false makes that phase a no-op for the
	 * diagram.
	 */
	protected abstract boolean handleThisDiagram(final IProxyDiagram diagram);

	protected ProgressMonitorManager getProgressMonitorManager() {
		if (progress == null) {
			progress = InfrastructurePlugin.getProgressMonitorManager();
		}

		return progress;
	}

	/**
	 * Returns null when the diagram has no model or the model does not adapt to DiagramGM;
	 * otherwise returns every descendant gathered from the DiagramGM.
	 */
	protected IPresentationElements getPresentationElements(final IProxyDiagram diagram) {

		final IAdaptable adaptable = diagram.getDiagramModel();
		if (adaptable == null) {
			return null;
		}

		// work directly with the diagram
		final DiagramGM diagramGM = adaptable.getAdapter(DiagramGM.class);
		if (diagramGM == null) {
			return null;
		}

		return diagramGM.gatherAllDescendants();
	}

	/**
	 * Centres every connection and its labels, copies each connection's current visibility into
	 * its external visibility, then makes it visible. Returns true when the diagram contains at
	 * least one connection, even if none of its values differed.
	 */
	protected boolean upgradeDiagram_V110(final IProxyDiagram diagram, final IPresentationElements presEles) {

		boolean save = false;
		getProgressMonitorManager().addSubData("Updating Connection Label Justification on '" + diagram.getName()
				+ "'", false);
		getProgressMonitorManager().addSubData("Updating Connection Visibility on '" + diagram.getName() + "'", false);

		for (final IPresentationElement ele : presEles) {
			if (ele instanceof ConnectionGM) {
				final ConnectionGM conn = (ConnectionGM) ele;

				final List<LabelGM> labels = conn.getLabels();
				for (final LabelGM label : labels) {
					if (label.getJustification() != PositionConstants.CENTER) {
						label.getPreferenceStore().setValue(FormatFeature.JUSTIFY.toString(), PositionConstants.CENTER);
					}
				}

				if (conn.getJustification() != PositionConstants.CENTER) {
					conn.getPreferenceStore().setValue(FormatFeature.JUSTIFY.toString(), PositionConstants.CENTER);
				}

				// save off the visibility and set it to true
				conn.setExternalVisibility(conn.isVisible());
				conn.setVisible(true);

				save = true;
			}
		}

		return save;
	}

	protected boolean upgradeDiagram_V150(final IProxyDiagram diagram, final IPresentationElements presEles) {
		return false;
	}

}
