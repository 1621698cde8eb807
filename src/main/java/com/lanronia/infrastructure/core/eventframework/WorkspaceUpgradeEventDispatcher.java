/*
 * Announces workspace version changes to IWorkspaceUpgradeEventListener instances, and each
 * upgrade or downgrade event carries the workspace and the from and to OSGi Version values. Each
 * direction has three events. The first is a pre event that returns the boolean from
 * dispatchPreEvent. The second is a middle event named upgradeWorkspace or downgradeWorkspace,
 * without the on prefix. The third is a completion event.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.structure.IWorkspaceUpgradeEventListener;
import com.lanronia.infrastructure.resources.Workspace;

import org.osgi.framework.Version;

public class WorkspaceUpgradeEventDispatcher extends EventDispatcher<IWorkspaceUpgradeEventListener>
{
	/**
	 * Created once when the class is initialised; the class keeps no other fields.
	 */
	static public WorkspaceUpgradeEventDispatcher INSTANCE = new WorkspaceUpgradeEventDispatcher();
	
	/*
	 * WorkspaceUpgrade events
	 */

	public boolean firePreWorkspaceUpgrade(Workspace pWorkspace, Version fromVersion, Version toVersion)	{return dispatchPreEvent("onPreWorkspaceUpgrade", pWorkspace, fromVersion, toVersion);}
	public void fireUpgradeWorkspace(Workspace pWorkspace, Version fromVersion, Version toVersion)		{dispatchEvent("upgradeWorkspace", pWorkspace, fromVersion, toVersion);}
	public void fireWorkspaceUpgraded(Workspace pWorkspace, Version fromVersion, Version toVersion)		{dispatchEvent("onWorkspaceUpgraded", pWorkspace, fromVersion, toVersion);}
	public boolean firePreWorkspaceDowngrade(Workspace pWorkspace, Version fromVersion, Version toVersion)	{return dispatchPreEvent("onPreWorkspaceDowngrade", pWorkspace, fromVersion, toVersion);}
	public void fireDowngradeWorkspace(Workspace pWorkspace, Version fromVersion, Version toVersion)		{dispatchEvent("downgradeWorkspace", pWorkspace, fromVersion, toVersion);}
	public void fireWorkspaceDowngraded(Workspace pWorkspace, Version fromVersion, Version toVersion)	{dispatchEvent("onWorkspaceDowngraded", pWorkspace, fromVersion, toVersion);}

	/**
	 * These two acknowledgement events pass no arguments at all, so listeners get no workspace or
	 * versions with them.
	 */
	public void fireUserAcknowledgedUpgradeSuccess()	{dispatchEvent("userAcknowledgedUpgradeSuccess");}
	public void fireUserAcknowledgedUpgradeFailed()	{dispatchEvent("userAcknowledgedUpgradeFailed");}

}
