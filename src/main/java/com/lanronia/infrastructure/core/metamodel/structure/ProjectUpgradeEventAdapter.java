package com.lanronia.infrastructure.core.metamodel.structure;

import org.osgi.framework.Version;

/**
 * Subclasses override only the callbacks they need; the others do nothing and the pre-checks
 * allow the change.
 */
public class ProjectUpgradeEventAdapter implements IProjectUpgradeEventListener
{
	public boolean onPreProjectUpgrade(IProject project, Version fromVersion, Version toVersion)
	{
		return true;
	}

	public void upgradeProject(IProject project, Version fromVersion, Version toVersion)
	{
	}

	public void onProjectUpgraded(IProject project, Version fromVersion, Version toVersion)
	{
	}

	public boolean onPreProjectDowngrade(IProject project, Version fromVersion, Version toVersion)
	{
		return true;
	}

	public void downgradeProject(IProject project, Version fromVersion, Version toVersion)
	{
	}

	public void onProjectDowngraded(IProject project, Version fromVersion, Version toVersion)
	{
	}
}
