/*
 * Announces project version moves to IProjectUpgradeEventListener instances, and every call
 * carries the project together with the from and to versions as OSGi Version objects. Upgrade and
 * downgrade each use three events. The first is a pre event, whose boolean result from
 * dispatchPreEvent is returned to the caller. The second calls dispatchEvent with upgradeProject
 * or downgradeProject. The third is a completion event.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.IProjectUpgradeEventListener;

import org.osgi.framework.Version;

public class ProjectUpgradeEventDispatcher extends EventDispatcher<IProjectUpgradeEventListener>
{
	static public ProjectUpgradeEventDispatcher INSTANCE = new ProjectUpgradeEventDispatcher();
	
	/*
	 * ProjectUpgrade events
	 */

	public boolean firePreProjectUpgrade(IProject pProject, Version fromVersion, Version toVersion)	{return dispatchPreEvent("onPreProjectUpgrade", pProject, fromVersion, toVersion);}
	/**
	 * Unlike the other event names here, this one has no on prefix; the same pair of versions is
	 * passed through all three upgrade events.
	 */
	public void fireUpgradeProject(IProject pProject, Version fromVersion, Version toVersion)		{dispatchEvent("upgradeProject", pProject, fromVersion, toVersion);}
	public void fireProjectUpgraded(IProject pProject, Version fromVersion, Version toVersion)		{dispatchEvent("onProjectUpgraded", pProject, fromVersion, toVersion);}
	public boolean firePreProjectDowngrade(IProject pProject, Version fromVersion, Version toVersion)	{return dispatchPreEvent("onPreProjectDowngrade", pProject, fromVersion, toVersion);}
	public void fireDowngradeProject(IProject pProject, Version fromVersion, Version toVersion)		{dispatchEvent("downgradeProject", pProject, fromVersion, toVersion);}
	public void fireProjectDowngraded(IProject pProject, Version fromVersion, Version toVersion)	{dispatchEvent("onProjectDowngraded", pProject, fromVersion, toVersion);}

}
