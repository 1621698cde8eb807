/*
 * Listens for the workspace upgrade events and performs the project and workspace-level upgrade
 * work. Before the upgrade it walks every project and the projects each one owns, upgrades those
 * not marked exempt, checks that each upgraded project now has the target version, and removes
 * exempt projects from the workspace. The upgrade step then applies version-specific changes, and
 * the final step stamps the new version on the workspace and saves its file. Exempt IDs are
 * expected to be registered through addToExemptIDs before the pre-upgrade event, and a global
 * upgrade flag is set while the first two steps run.
 */
package com.lanronia.ui.infrastructure.events;

import com.lanronia.infrastructure.ProjectLoader;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.WorkspaceUpgradeEventAdapter;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.upgrade.UpgradeIndicator;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Version;

public class WorkspaceUpgradeHandler extends WorkspaceUpgradeEventAdapter {

	/**
	 * IDs checked against each project's unique ID; matching projects are not upgraded and are
	 * removed from the workspace.
	 */
	private List<String> exemptProjectIDs = new ArrayList<String>();
	
	/**
	 * Both lists are cleared at the start of each pre-upgrade, so their contents describe only the
	 * current run.
	 */
	private List<IProject> upgradedProjects = new ArrayList<IProject>();
	private List<IProject> removedProjects = new ArrayList<IProject>();

	public boolean onPreWorkspaceUpgrade(Workspace space,
			Version fromVersion, Version toVersion) {
		try{
			// The global flag is set inside try and reset in finally, so it is cleared even if a
			// project upgrade throws.
			UpgradeIndicator.WORKSPACE_UPGRADE_IN_PROGRESS=true;
			upgradedProjects.clear();
			removedProjects.clear();
			for(IProject project : space.getProjects()) {
				// Each top-level project starts from the main progress entry, so sub-entries from
				// the previous project do not stack up.
				getProgressMonitorManager().popToMain();
				getProgressMonitorManager().addSubData("Processing " + determineProjectString(project));
				processProject(space,project);
			}
			boolean success = true;
			// A project counts as failed when its file version still differs from toVersion; for
			// example, with toVersion 2.0.0, a project left at 1.1.0 makes the result false and
			// logs a level-4 entry.
			for(IProject project : upgradedProjects) {
				int compare = toVersion.compareTo(project.getFileVersion());
				if(compare !=0) {
					success = false;
					getProgressMonitorManager().addSubData("Unable to Upgrade " + determineProjectString(project),4, false);
				}
			}
			// Removal waits until after the walk over space.getProjects(), so that collection is
			// not changed during the loop.
			for(IProject project : removedProjects) {
				getProgressMonitorManager().addSubData("Removing Excluded " + determineProjectString(project) + " from Workspace", false);
				space.removeProject(project);
			}
			return success;
			
		}
		finally{
			UpgradeIndicator.WORKSPACE_UPGRADE_IN_PROGRESS=false;
		}
	}
	
	/**
	 * Owned projects are processed depth-first before their owner, and an exempt project's owned
	 * projects are not visited at all.
	 */
	private void processProject(Workspace space, IProject project) {
		if(!exemptProjectIDs.contains(project.getUniqueId())) {
			List<? extends IProject> projects = space.getProjectsOwnedBy(project);
			for(IProject proj : projects) {
				getProgressMonitorManager().addSubData("Processing " + determineProjectString(proj));
				processProject(space,proj);
				getProgressMonitorManager().popLast();
			}
			// The "Done Upgrading" entry is added only when the upgrade check returns true, but
			// the project joins upgradedProjects either way, so a failure shows up in the version
			// check afterwards.
			if(ProjectLoader.checkForProjectUpgrade(project)) {
				getProgressMonitorManager().addSubData("Done Upgrading "+determineProjectString(project));
			}
			getProgressMonitorManager().popLast();
			upgradedProjects.add(project);
		}
		else {
			getProgressMonitorManager().addSubData("Excluding "+determineProjectString(project)+" from Upgrade", false);
			removedProjects.add(project);
		}
		
	}
	
	/**
	 * If the type name is T and the project is named Sales, the result is "T 'Sales'".
	 */
	private String determineProjectString(IProject project){
		String projectString = "";
		ProjectRules rules = new ProjectRules(project);
		projectString = rules.calculateProjectTypeName();
					
		projectString += " '"+project.getName()+"'";
		
		return projectString;
	}

	public void upgradeWorkspace(Workspace workspace, Version fromVersion,
			Version toVersion) {
		try {
			UpgradeIndicator.WORKSPACE_UPGRADE_IN_PROGRESS = true;

			// Each version step runs only when VersionHelper reports it applies to this from/to
			// pair, so several steps can run in order for one upgrade.
			if (VersionHelper.needUpgradeV110(fromVersion, toVersion)) {
				upgrade_V110(workspace, fromVersion, toVersion);
			}
			
			if(VersionHelper.needUpgradeV150(fromVersion, toVersion)) {
				upgrade_V150(workspace, fromVersion, toVersion);
			}
		} finally {
			UpgradeIndicator.WORKSPACE_UPGRADE_IN_PROGRESS = false;
		}
	}

	/**
	 * Perform any v1.1.0 upgrade steps here.
	 * 
	 * @param workspace
	 * @param fromVersion
	 * @param toVersion
	 */
	private void upgrade_V110(Workspace workspace, Version fromVersion,
			Version toVersion) {
	}

	/**
	 * Perform any v1.5 upgrade steps here.
	 * 
	 * @param workspace
	 * @param fromVersion
	 * @param toVersion
	 */
	private void upgrade_V150(Workspace workspace, Version fromVersion,
			Version toVersion) {
		getProgressMonitorManager().addSubData("Updating Workspace Level", false);
		// Upgrading past 1.5 sets the workspace's product level to EA_BME.
		workspace.setProductLevel(ProductLevel.EA_BME);
	}

	@Override
	public void onWorkspaceUpgraded(Workspace workspace, Version fromVersion,
			Version toVersion) {
		// The command stack setting is changed for the version update and save and put back in
		// finally, even if saving fails.
		TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
		try {
			// Progress returns to the main entry so the final steps are not nested under the last
			// project's entries.
			getProgressMonitorManager().popToMain();
			getProgressMonitorManager().addSubData("Updating Workspace Version", false);
			workspace.updateVersion(toVersion);
			
			getProgressMonitorManager().addSubData("Saving Workspace File");
			workspace.saveFile();
		} finally {
			tempEnable.restore();
		}
	}

	/**
	 * This method will clear the list of any exempt project ids.
	 */
	public void clearExemptIDs() {
		exemptProjectIDs.clear();
	}

	/**
	 * This method will add the passed in id to the list of any exempt project
	 * ids.
	 * 
	 * @param id
	 */
	public void addToExemptIDs(String id) {
		exemptProjectIDs.add(id);
	}
	
	private ProgressMonitorManager progress;


	private ProgressMonitorManager getProgressMonitorManager() {
		if( progress == null ) {
			progress = InfrastructurePlugin.getProgressMonitorManager();
		}
		return progress;
	}
}
