/*
 * Upgrades BP-nature projects between versions; every hook here acts only when the project's
 * nature is BP. The upgrade step runs the V110 and V150 passes that VersionHelper selects, then
 * hands off to the parent handler. The V110 pass sends the cached Link elements through the
 * element upgrade dispatcher. The V150 pass collects the cached BPLane elements, adds one progress
 * line per distinct project name, and runs a single UpgradeBPProcessCommand that moves children
 * that are invalid in their lanes into the lane's process.
 */
package com.lanronia.ui.domain.bp.events;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.Link;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.core.eventframework.ElementUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.domain.bp.commands.UpgradeBPProcessCommand;
import com.lanronia.ui.infrastructure.events.ProjectUpgradeHandler;
import com.lanronia.ui.infrastructure.events.VersionHelper;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Version;

public class BPProjectUpgradeHandler extends ProjectUpgradeHandler
{

	public boolean onPreProjectUpgrade(IProject project, Version fromVersion,
            Version toVersion) {
		if(project.getNature() == Nature.BP){
			return super.onPreProjectUpgrade(project, fromVersion, toVersion);
		}

		// Projects of any other nature are approved without asking the parent handler.
		return true;
	}

	public void upgradeProject(IProject project, Version fromVersion,
            Version toVersion) {
		//	perform the upgrades in order, since upgrading over multiple versions is supported

		if(project.getNature() == Nature.BP){
			if (VersionHelper.needUpgradeV110(fromVersion, toVersion))
			{
				upgradeProject_V110(project, fromVersion, toVersion);
			}

			if (VersionHelper.needUpgradeV150(fromVersion, toVersion))
			{
				upgradeProject_V150(project, fromVersion, toVersion);
			}

			//	finally, call the parent
			super.upgradeProject(project, fromVersion, toVersion);
		}
	}

	private void upgradeProject_V110(IProject project, Version fromVersion, Version toVersion)
	{
		// The command stack is set to disabled for this pass, and the finally block restores its
		// previous state even if the pass throws.
		TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
		try
		{
			upgradeLinks();
		}
		finally
		{
			tempEnable.restore();
		}
	}

	private void upgradeProject_V150(IProject project, Version fromVersion, Version toVersion)
	{
		TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
		try
		{
			upgradeBPProcess();
		}
		finally
		{
			tempEnable.restore();
		}
	}

	public void onProjectUpgraded(IProject project, Version fromVersion,
            Version toVersion) {
		if(project.getNature() == Nature.BP){
			super.onProjectUpgraded(project, fromVersion, toVersion);
		}
	}

	private void upgradeLinks()
	{
		List<IVersionableElement> linkElements = ProductElementCache.INSTANCE.getElementsByClass(Link.class);

		// When the cache holds no links, the dispatcher is not called.
		if (linkElements.size() > 0)
		{
			List<Link> links = new ETArrayList(linkElements, Link.class);

			ElementUpgradeEventDispatcher.INSTANCE.upgradeElements(links);
		}
	}

	private void upgradeBPProcess() {
		List<IVersionableElement> bpLaneElements = ProductElementCache.INSTANCE.getElementsByClass(BPLane.class);

		if (bpLaneElements.size() > 0)
		{
			ArrayList<String> models = new ArrayList<String>();

			List<BPLane> lanes = new ETArrayList(bpLaneElements, BPLane.class);

			for (BPLane lane : lanes)
			{
				IProject project = lane.getProject();

				String name = project.getName();

				// Keeping a list of seen project names means two lanes in the same project add
				// only one progress line.
				if (!models.contains(name))
				{
					models.add(name);

					getProgressMonitorManager().addSubData("Updating Business Process Modeling Process Information in '"+name+"'", false);
				}
			}

			// One command handles the lanes of every project together, and it runs while the stack
			// state set in upgradeProject_V150 is still in effect.
			UpgradeBPProcessCommand upgradeBPProcess = new UpgradeBPProcessCommand(lanes);

			ETCommandManager.getInstance().execute(upgradeBPProcess);
		}
	}
}
