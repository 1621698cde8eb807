/*
 * Builds a project from the XML memento stored at a location. load opens the memento, takes the
 * project from it unless one was passed in, opens it against the loader's own location, converts
 * relative hrefs and loads default imports. A non-null memento marks the load as done, so later
 * calls return at once. The static checkForProjectUpgrade compares the project's version with the
 * product's and, when the project is older, fires pre-upgrade, upgrade and upgraded events through
 * the dispatcher.
 */
package com.lanronia.infrastructure;

import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.XMLElementMemento;
import com.lanronia.infrastructure.core.eventframework.ProjectUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.Project;
import com.lanronia.infrastructure.support.ProductHelper;

import org.osgi.framework.Version;

/**
 * This will load a project from the given location.
 * 
 */
public class ProjectLoader {

    private final String location;
    private IProject project;
    private IElementMemento memento;

    /**
     * With a supplied project, getProject returns it as is, and the memento's content is opened
     * into that instance instead of a newly created one.
     */
    public ProjectLoader(IProject project) {
        this(project.getLocation());
        this.project = project;
    }

    public ProjectLoader(String location) {
        this.location = location;

    }

    public Project getNewProject() {
        load();
        // Returns null if the memento could not be opened or the resulting project is an IProject
        // that is not a Project.
        return project instanceof Project ? (Project)project : null;
    }

    public void load() {
        // A failed open leaves memento null, so a later load call tries again.
        if (isLoadAlreadyAttemted()) {
            return;
        }
        memento = getMemento();
        if (memento == null) {
            return;
        }

        // Open with the loader's location rather than the one stored in the XML.
        getProject().open(memento, location);
        BaseElement.convertRelativeHrefs(location, project);

        project.loadDefaultImports();
    }

    private boolean isLoadAlreadyAttemted() {
        if (memento != null) {
            return true;
        }
        return false;
    }

    private IProject getProject() {
        if (project == null && isLoadAlreadyAttemted()) {
            Object object = memento.createObject();
            // Only Project instances get initialize() before they are opened; other IProject
            // objects are used as created.
            if (object instanceof Project) {
                Project newProject = (Project)object;
                newProject.initialize();
                project = newProject;
            } else if (object instanceof IProject) {
                project = (IProject)object;
            }
        }
        return project;
    }

    private IElementMemento getMemento() {
        return XMLElementMemento.open(location);
    }

    /**
	 * Fires the upgrade events when the project is older than the application.
	 * 
	 * @param project
	 * @return false if the upgrade was not allowed to proceed, true otherwise
	 */
	public static boolean checkForProjectUpgrade(IProject project) {
		boolean upgradeDone = true;
		
		String projVersion = project.getProjectVersion();
		Version appVer = ProductHelper.getProduct().getProductVersion();
		Version projVer = Version.parseVersion(projVersion);

		// For example, a project version of "1.5" parses to 1.5.0, which is below an application
		// version of 1.6.0, so the events fire. Equal or newer projects return true without any
		// events.
		if(projVer.compareTo(appVer) < 0) {
			boolean proceed = ProjectUpgradeEventDispatcher.INSTANCE.firePreProjectUpgrade(project, projVer, appVer);
			// A false result from firePreProjectUpgrade stops the upgrade and the completion
			// event, and makes the method return false.
			if(proceed) {
				ProjectUpgradeEventDispatcher.INSTANCE.fireUpgradeProject(project, projVer, appVer);
				ProjectUpgradeEventDispatcher.INSTANCE.fireProjectUpgraded(project, projVer, appVer);
			} else if (!proceed) {
				upgradeDone = false;
			}
		}
		return upgradeDone;
	}
}
