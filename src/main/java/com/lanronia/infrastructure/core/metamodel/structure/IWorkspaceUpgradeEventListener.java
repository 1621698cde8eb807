package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.resources.Workspace;

import org.osgi.framework.Version;

/**
 * Listens to the upgrade and downgrade of a workspace: a pre event that can veto, the event that
 * does the work, then the completion notice.
 */
public interface IWorkspaceUpgradeEventListener
{
	public boolean onPreWorkspaceUpgrade(Workspace workspace, Version fromVersion, Version toVersion);

	public void upgradeWorkspace(Workspace workspace, Version fromVersion, Version toVersion);

	public void onWorkspaceUpgraded(Workspace workspace, Version fromVersion, Version toVersion);

	public boolean onPreWorkspaceDowngrade(Workspace workspace, Version fromVersion, Version toVersion);

	public void downgradeWorkspace(Workspace workspace, Version fromVersion, Version toVersion);

	public void onWorkspaceDowngraded(Workspace workspace, Version fromVersion, Version toVersion);

	public void userAcknowledgedUpgradeSuccess();

	public void userAcknowledgedUpgradeFailed();
}
