/*
 * Gives every workspace upgrade and downgrade callback an empty default, so a subclass overrides
 * only the events it needs. The two pre-change hooks answer true unless overridden.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.resources.Workspace;

import org.osgi.framework.Version;

public class WorkspaceUpgradeEventAdapter implements
		IWorkspaceUpgradeEventListener {

	@Override
	public void downgradeWorkspace(Workspace project, Version fromVersion,
			Version toVersion) {
	}

	@Override
	public boolean onPreWorkspaceDowngrade(Workspace project, Version fromVersion,
			Version toVersion) {
		// A subclass that keeps this body reports true for every pending downgrade.
		return true;
	}

	@Override
	public boolean onPreWorkspaceUpgrade(Workspace project, Version fromVersion,
			Version toVersion) {
		// Likewise, every pending upgrade gets true unless a subclass answers otherwise.
		return true;
	}

	@Override
	public void onWorkspaceDowngraded(Workspace project, Version fromVersion,
			Version toVersion) {
	}

	@Override
	public void onWorkspaceUpgraded(Workspace project, Version fromVersion,
			Version toVersion) {
	}

	@Override
	public void upgradeWorkspace(Workspace project, Version fromVersion,
			Version toVersion) {
	}

	@Override
	public void userAcknowledgedUpgradeSuccess() {		
	}

	@Override
	public void userAcknowledgedUpgradeFailed() {		
	}

}
