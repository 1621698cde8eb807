/*
 * Loads each workspace project that is not yet open through its own ProjectLoader; loadProjects is
 * the public entry point.
 */
package com.lanronia.infrastructure.businessrules;

import com.lanronia.infrastructure.ProjectLoader;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.support.ProductHelper;

public class ProjectsLoader {

	public static void loadProjects() {
		loadAllProjects();
	}

	/**
	 * loads all projects in the workspace that are not already loaded
	 */
	private static void loadAllProjects() {
        for (IProject project : ProductHelper.getWorkspace().getAllProjects()) {
			// Projects that already report open are skipped; each closed project gets a new
			// loader.
			if (!project.isOpen()) {
				ProjectLoader loader = new ProjectLoader(project);
				loader.load();
			}
        }
    }

}
