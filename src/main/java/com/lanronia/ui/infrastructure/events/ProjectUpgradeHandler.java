/*
 * Upgrades projects and the diagrams they own, reporting each step through the shared
 * ProgressMonitorManager. Before the upgrade, unless a run is already in progress, it finds .exp
 * projects in the folders inside the directory holding the project file, asks the loader to
 * upgrade each, and reports failure if any did not reach the target version. The upgrade phase
 * checks each owned diagram and then applies the versioned project steps; the post phase stamps
 * the target version and saves. A failed diagram phase sets errorOccurred, which is never cleared,
 * so later version steps and stamping are skipped.
 */
package com.lanronia.ui.infrastructure.events;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.ProjectLoader;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectUpgradeEventAdapter;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Version;

public class ProjectUpgradeHandler extends ProjectUpgradeEventAdapter {

	private ProgressMonitorManager progress = null;

	private boolean errorOccurred = false;

	@Override
	public boolean onPreProjectUpgrade(final IProject project, final Version fromVersion, final Version toVersion) {

		boolean success = true;

		// Only when no run is active; otherwise returns true without checking anything.
		if (!getProgressMonitorManager().isInProgress()) {
			for (final IProject proj : getSubProjects(project)) {
				processProject(proj);
				// Balances the node that processProject pushed with its first addSubData.
				getProgressMonitorManager().popLast();
			}

			// getSubProjects is called again, so the versions are checked on new proxies built
			// after the upgrades above.
			for (final IProject proj : getSubProjects(project)) {
				if (toVersion.compareTo(proj.getFileVersion()) != 0) {
					success = false;
					// allowChildren false keeps this entry a leaf, so the stack is unchanged.
					getProgressMonitorManager().addSubData("Unable to Upgrade " + determineProjectString(proj),
							4, false);
				}
			}
		}

		return success;
	}

	/**
	 * Lists every subdirectory of the directory holding the project file and returns a proxy for
	 * each .exp file in them, with the given project as parent and marked not dirty. Example: for
	 * /w/main.exp it scans /w/a and /w/b, so /w/a/x.exp yields one proxy.
	 */
	private List<IProject> getSubProjects(final IProject project) {

		final List<IProject> nested = new ArrayList<IProject>();

		// collect the project files found in the folders next to this project
		final File[] folders = new File(project.getLocation()).getParentFile().listFiles(new FileFilter() {

			@Override
			public boolean accept(final File pathname) {
				return pathname.isDirectory();
			}
		});
		for (final File folder : folders) {
			final String[] projects = folder.list(new FilenameFilter() {

				@Override
				public boolean accept(final File dir, final String name) {
					return FileSysManip.hasExtension(name, ".exp");
				}
			});
			// File.list returns null when the folder cannot be read, so such folders are skipped.
			if (projects == null) {
				continue;
			}
			for (final String projectFilename : projects) {
				final String newLocation = new File(folder, projectFilename).getPath();
				final ProjectProxy proxy = new ProjectProxy(null, newLocation, project);
				proxy.setDirty(false);
				nested.add(proxy);
			}
		}

		return nested;
	}

	/**
	 * Pushes a Processing node, recurses into the projects found beside this one, then runs the
	 * loader's upgrade check; the caller pops the node afterwards.
	 */
	private void processProject(final IProject project) {

		getProgressMonitorManager().addSubData("Processing " + determineProjectString(project));

		final List<IProject> projects = getSubProjects(project);
		for (final IProject proj : projects) {
			processProject(proj);
			getProgressMonitorManager().popLast();
		}

		if (ProjectLoader.checkForProjectUpgrade(project)) {

			getProgressMonitorManager().addSubData("Done Upgrading " + determineProjectString(project), false);
		}

	}

	private String determineProjectString(final IProject project) {
		String str = "";
		final ProjectRules rules = new ProjectRules(project);
		str = rules.calculateProjectTypeName();

		str += " '" + project.getName() + "'";
		return str;
	}

	@Override
	public void upgradeProject(final IProject project, final Version fromVersion, final Version toVersion) {

		// Diagrams are processed first; their result decides whether the project steps run at all.
		final boolean success = processDiagrams(project, toVersion);
		if (!success) {
			errorOccurred = true;
		}

		if (errorOccurred) {
			return;
		}

		if (VersionHelper.needUpgradeV110(fromVersion, toVersion)) {
			upgradeProject_V110(project, fromVersion, toVersion);
		}
		if (VersionHelper.needUpgradeV150(fromVersion, toVersion)) {
			upgradeProject_V150(project, fromVersion, toVersion);
		}

	}

	private void upgradeProject_V110(final IProject project, final Version fromVersion, final Version toVersion) {
		// add the workspace id to a project that has none
		final TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
		try {
			final String workId = project.getWorkspaceId();
			// Only a project whose id is empty receives the current workspace id; an existing id
			// is kept.
			if (workId.length() == 0) {

				getProgressMonitorManager().addSubData(
						"Adding Workspace ID to " + determineProjectString(project),
						false);

				final String id = ProductHelper.getProduct().getWorkspaceManager().getWorkspaceId();
				project.setWorkspaceId(id);
			}
		} finally {
			tempEnable.restore();
		}
	}

	private void upgradeProject_V150(final IProject project, final Version fromVersion, final Version toVersion) {
		final TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
		try {
			getProgressMonitorManager()
					.addSubData("Adding Project Level to " + determineProjectString(project), false);

			// Applied whenever the 1.5.0 step runs, replacing any existing level.
			project.setProductLevel(ProductLevel.EA_BME);

		} finally {
			tempEnable.restore();
		}
	}

	/**
	 * Checks the existing diagrams of the project for upgrade.
	 *
	 * @param project
	 *            the project whose diagrams are processed
	 */
	protected boolean processDiagrams(final IProject project, final Version toVersion) {
		boolean success = true;

		// Only diagram elements whose file exists on disk are wrapped as proxies.
		final List<IProxyDiagram> proxys = new ArrayList<IProxyDiagram>();
		final List<IElement> elements = project.getElements();
		for (final IElement element : elements) {
			if (element instanceof IDiagramElement) {
				final String s = ((IDiagramElement) element).getFilename();
				if (new File(s).exists()) {
					proxys.add(new ProxyDiagram((IDiagramElement) element));
				}
			}
		}

		final List<IProxyDiagram> diagrams = new ArrayList<IProxyDiagram>();
		for (final IProxyDiagram proxy : proxys) {
			// Diagrams whose namespace is another project's are skipped here.
			if (project.getXMIID().equals(proxy.getNamespaceXMIID())) {
				getProgressMonitorManager().addSubData("Processing Diagram '" + proxy.getName() + "'");
				// The pushed node is popped only when the check returns true; otherwise it stays
				// on top and later messages nest under it.
				if (DiagramHelper.checkForDiagramUpgrade(proxy)) {
					getProgressMonitorManager().popLast();
				}
			}
		}

		for (final IProxyDiagram diagram : diagrams) {
			if (toVersion.compareTo(diagram.getFileVersion()) != 0) {
				success = false;
				getProgressMonitorManager().addSubData(
						"Unable to Upgrade Diagram " + diagram.getName(), 4, false);
			}
		}

		return success;
	}

	@Override
	public void onProjectUpgraded(final IProject project, final Version fromVersion, final Version toVersion) {
		// errorOccurred persists for this handler, so once any diagram phase failed, this and
		// later projects keep their old version.
		if (errorOccurred == false) {
			final TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
			try {
				getProgressMonitorManager().addSubData("Updating " + determineProjectString(project) + " Version",
						false);

				project.updateVersion(toVersion);

				project.saveNoReset();
			} finally {
				tempEnable.restore();
			}
		}
	}

	protected ProgressMonitorManager getProgressMonitorManager() {
		if (progress == null) {
			progress = InfrastructurePlugin.getProgressMonitorManager();
		}

		return progress;
	}

}
