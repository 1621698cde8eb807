/*
 * Decides, before a workspace is opened or a project inserted, whether the file's version lets it
 * through, and drives the user-facing upgrade when it is older than the running product. The open
 * path checks the version, then community-edition limits, then whether the workspace is already in
 * use, then asks the user. If the user agrees, it optionally makes a backup and fires the
 * pre-upgrade, upgrade and upgraded events in that order. A shared progress manager is flagged as
 * in progress during this, and the project-insert hook reads that flag to skip its own prompts.
 * Status dialogs are kept in fields so that the step that creates one and the step that finishes
 * it can be separate calls.
 */
package com.lanronia.ui.infrastructure.events;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.ProjectLoader;
import com.lanronia.infrastructure.core.eventframework.WorkspaceUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.ExportWorkspaceActionDelegate;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.dialogs.ProgressDialogData;
import com.lanronia.ui.infrastructure.dialogs.ProjectUpgradeDialog;
import com.lanronia.ui.infrastructure.dialogs.ProjectUpgradeStatusDialog;
import com.lanronia.ui.infrastructure.dialogs.WorkspaceUpgradeStatusDialog;

import export.ExportFormat;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Version;

/**
 * Handles workspace events for the User Interface.
 */
public class WorkspaceEventHandler extends WorkspaceEventsAdapter {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.infrastructure.workspacemanagement.
	 * WorkspaceEventsAdapter
	 * #onWorkspaceOpenPreSet(com.lanronia.infrastructure
	 * .resources.Workspace)
	 */
	public boolean onWorkspaceOpenPreSet(Workspace space) {
		// The workspace's file version is compared with the running product's version to choose
		// one of three cases below.
		Version spaceVersion =  space.getFileVersion();
		Version productVersion = ProductRetriever.retrieveProduct().getProductVersion();
		boolean proceed = false;
		Version version150 = new Version(1, 5, 0);  // versions 1.5, 1.6 and 1.6.1 are exceptions that don't need upgrades
		Version version160 = new Version(1, 6, 0);  
		Version version161 = new Version(1, 6, 1);  
		
		// Older files outside the three listed versions take the upgrade path; for example, a
		// 1.1.0 workspace under a 2.0.0 product enters this block, while a 1.6.0 workspace skips
		// it whatever the product version.
		if ( !spaceVersion.equals(version150)
				&& !spaceVersion.equals(version160)
				&& !spaceVersion.equals(version161) 
				&& spaceVersion.compareTo(productVersion) < 0) {		
			// Community edition refuses the upgrade before any dialog or event, so nothing in the
			// workspace changes.
			if (UIProductLevelValidator.isCommunity() && isHiddenForCommunityEdition(space, spaceVersion)) {
				UIProductLevelValidator.displayWorkspaceUpgradeUpsaleDialog();
				return false;
			}
			// The dialog is built before the checks below because its isIgnoredUpgradeVersion test
			// is needed even when the dialog is never shown.
			ProjectUpgradeDialog dlg = new ProjectUpgradeDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					space);
			
			if (dlg.isIgnoredUpgradeVersion(space.getFileVersion())) {
				MessageDialog.openError(null,
						"Unable to Open Workspace",
						"This workspace cannot be opened because it was created with a version of ER/Studio Business Architect earlier than version 1.0.");
				return false;
			}
			
			// An upgrade must not run on a workspace another session holds open, so an existing
			// temp file ends the open here.
			if ( ProductHelper.getProduct().getWorkspaceManager().doesTempFileExist(space)) {
				String msg = "The workspace " + space.getLocation() + " is already in use.\n\nIt cannot be opened because it needs to be upgraded.";
				MessageDialog.openError(null,
						"Unable to Open Workspace",
						msg);
				return false;
			}
			
			
			int rc = dlg.open();
			
			// Any result other than OK leaves proceed false, so a cancelled prompt refuses the
			// open.
			if (rc == Dialog.OK) {
				// While this flag is set, onProjectPreInsert skips its per-project checks, which
				// the workspace upgrade handles itself.
				getProgressMonitorManager().setInProgress(true);
				setupWorkspaceStatus(space);
				
				if(dlg.createBackup()) {
					getProgressMonitorManager().addSubData("Backing Up Workspace", false);
					String dir = dlg.getBackupDirectory();
					dir = FileSysManip.addBackslash(dir);
					// With backup directory D and workspace name Sales, the file is D (passed
					// through addBackslash) + "Sales_backup" + the EXZ extension, and ensureUnique
					// may then alter that name.
					String file = dir + space.getName() + "_backup" + ExportFormat.EXZ.getExtension();
					String backupFile = FileSysManip.ensureUnique(file);
					ExportWorkspaceActionDelegate action = new ExportWorkspaceActionDelegate(space);
					boolean backedUp = action.runNoPrompt(backupFile);
					// Success is judged by the export's result and by whether the file exists, as
					// an I/O error can leave a partial file. On failure the open stops before any
					// upgrade event fires, so the workspace is left unchanged.
					if(!backedUp || !new File(backupFile).exists()) {
						getProgressMonitorManager().addSubData("Workspace Back Up Failed", 4);
						updateWorkspaceStatus();
						return false;
					}
				}
				// A false result from the pre-upgrade listeners ends the open with proceed still
				// false, and the later two events are not fired.
				if (!WorkspaceUpgradeEventDispatcher.INSTANCE.firePreWorkspaceUpgrade(space, spaceVersion, productVersion)) {
					updateWorkspaceStatus();
					return proceed;
				}
				// Let all the clients know that we should perform an upgrade
				
				proceed = true;
				
				// The upgrade and upgraded events fire only after pre-upgrade succeeded, so
				// listeners can rely on that order.
				WorkspaceUpgradeEventDispatcher.INSTANCE.fireUpgradeWorkspace(space, spaceVersion, productVersion);
				
				WorkspaceUpgradeEventDispatcher.INSTANCE.fireWorkspaceUpgraded(space, spaceVersion, productVersion);
				
				updateWorkspaceStatus();
			}			
		} else if ( !spaceVersion.equals(version150)
				&& !spaceVersion.equals(version160)
				&& !spaceVersion.equals(version161) 
				&& spaceVersion.compareTo(productVersion) != 0 	) {
			// This branch is reached only for a version that differs from the product's and is not
			// older, so it is newer; the error is shown and the method returns false.
			if (spaceVersion.compareTo(productVersion) > 0) {
				MessageDialog.openError(null, "Unable to Open Workspace",
						"This workspace was created with an incompatible version of ER/Studio Business Architect and cannot be opened using this version.");
			}
		}
		else {
			// This branch also covers a workspace whose version equals the product's, which opens
			// without any upgrade.
			proceed = true;	// versions 1.5, 1.6 and 1.6.1 are exceptions that don't need upgrades
		}
		
		return proceed;
	}
	
	/**
	 * Returns true for any 1.0.x version, whatever the micro part, or when any project in the
	 * workspace has CDM or EDO nature; for example, 1.0.3 returns true before the projects are
	 * looked at.
	 */
	private boolean isHiddenForCommunityEdition(Workspace space, Version spaceVersion) {
		// Version 1.0 workspaces cannot be upgraded in Community edition
		if (spaceVersion.getMajor() == 1 && spaceVersion.getMinor() == 0) {
			return true;
		}
		// Workspaces with CDM or EDO projects cannot be opened in Community edition
		for (IProject iProject : space.getProjects()) {
			if (iProject.getNature() == Nature.CDM
					|| iProject.getNature() == Nature.EDO) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onProjectPreInsert(IProject project) {
		// Insertion is allowed by default; only an older project that cannot be upgraded or a
		// newer project sets a false result.
		boolean proceed = true;
		
		// During a workspace upgrade the projects are handled by the upgrade handler, so this
		// check is skipped and the insert proceeds.
		if( !getProgressMonitorManager().isInProgress()) {
			Version projVersion = project.getFileVersion();
			Version productVersion = ProductRetriever.retrieveProduct().getProductVersion();
			
			if (projVersion.compareTo(productVersion) < 0) {
				// This dialog is never opened here; it is used only to test whether the project's
				// version is one that cannot be upgraded.
				ProjectUpgradeDialog dlg = new ProjectUpgradeDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						project);
				
				if (dlg.isIgnoredUpgradeVersion(projVersion)) {
					MessageDialog.openError(null,
							"Unable to Insert Project",
							"This project was created with a previous version of ER/Studio Business Architect and cannot be opened using this version.");
					return false;
				}
				setupProjectStatus(project);
				// A failed project upgrade finishes the status dialog and rejects the insert.
				if( !ProjectLoader.checkForProjectUpgrade(project)) {
					updateProjectStatus();
					return false;
				}
				// After a successful project upgrade the shared flag is set, which makes later
				// inserts skip these checks.
				getProgressMonitorManager().setInProgress(true);
				updateProjectStatus();
			}
			else if (projVersion.compareTo(productVersion) != 0){
				if (projVersion.compareTo(productVersion) > 0) {
					proceed = false;
					MessageDialog.openError(null,
							"Unable to Insert Project",
							"This project was created with an incompatible version of ER/Studio Business Architect and cannot be inserted using this version.");
				}
			}
		}
		return proceed;
	}
	
	/**
	 * The null check covers calls made when setupWorkspaceStatus has not created a dialog.
	 */
	private void updateWorkspaceStatus() {
		if(workspaceStatusDlg != null) {
			workspaceStatusDlg.done();
		}
	}
	
	private void updateProjectStatus() {
		if(projectStatusDlg != null) {
			projectStatusDlg.done();
		}
	}
	
	/**
	 * Each field holds the last dialog created by its setup method, so the matching update method
	 * can finish it later.
	 */
	private WorkspaceUpgradeStatusDialog workspaceStatusDlg = null;
	private ProjectUpgradeStatusDialog projectStatusDlg = null;
	
	/**
	 * Creates the status dialog and, through its run call, registers it as the progress manager's
	 * target and adds the main "Upgrading Workspace" entry at level 0.
	 */
	private WorkspaceUpgradeStatusDialog setupWorkspaceStatus(final INamed named) {
		workspaceStatusDlg = new WorkspaceUpgradeStatusDialog(null,named);
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				getProgressMonitorManager().setProgress(workspaceStatusDlg);
				getProgressMonitorManager().addMainData(
						new ProgressDialogData("Upgrading Workspace '" + named.getName() + "'", 0));
			}
		};
		try {
			// The arguments true and false are passed as the first two flags of run, with op as
			// the task to execute.
			workspaceStatusDlg.run(true, false, op);
		} catch (InvocationTargetException e) {
		} catch (InterruptedException e) {
		}
		return workspaceStatusDlg;
	}
	
	private ProjectUpgradeStatusDialog setupProjectStatus(final IProject project) {
		projectStatusDlg = new ProjectUpgradeStatusDialog(null,project);
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				getProgressMonitorManager().setProgress(projectStatusDlg);
				getProgressMonitorManager().addMainData(
						new ProgressDialogData("Upgrading Project '" + project.getName() + "'", 0));
			}
		};
		try {
			projectStatusDlg.run(true, false, op);
		} catch (InvocationTargetException e) {
		} catch (InterruptedException e) {
		}
		return projectStatusDlg;
	}
	
	private ProgressMonitorManager progress = null;

	/**
	 * The manager is fetched from the plugin on first use and cached, so every call in this
	 * handler uses the same instance.
	 */
	private ProgressMonitorManager getProgressMonitorManager() {
		if( progress == null ) {
			progress = InfrastructurePlugin.getProgressMonitorManager();
		}
		return progress;
	}

}
