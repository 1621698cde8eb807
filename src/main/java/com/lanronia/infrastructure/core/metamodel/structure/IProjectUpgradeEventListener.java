package com.lanronia.infrastructure.core.metamodel.structure;

import org.osgi.framework.Version;

/**
 * Listens to the upgrade and downgrade of a project: a pre event that can veto, the event that
 * does the work, then the completion notice.
 */
public interface IProjectUpgradeEventListener
{
	public boolean onPreProjectUpgrade(IProject project, Version fromVersion, Version toVersion);

	public void upgradeProject(IProject project, Version fromVersion, Version toVersion);

	public void onProjectUpgraded(IProject project, Version fromVersion, Version toVersion);

	public boolean onPreProjectDowngrade(IProject project, Version fromVersion, Version toVersion);

	public void downgradeProject(IProject project, Version fromVersion, Version toVersion);

	public void onProjectDowngraded(IProject project, Version fromVersion, Version toVersion);
}
