package com.lanronia.infrastructure.resources;

import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;

import java.util.List;

import org.osgi.framework.Version;

/**
 * The workspace file (*.exw) and the projects it lists. Projects are kept in folders below the
 * workspace directory.
 */
public interface Workspace extends FileResource
{
	public IProject createProject(IProject owner, String projectName, Nature projectNature, ProjectType type);

	/**
	 * Adds the project stored in the given project file.
	 */
	public IProject insertProject(IProject owner, String projectLocation);

	public boolean renameProject(IProject project, String name);

	public void removeProject(IProject project);

	public void closeProject(IProject project, boolean saveProject);

	/**
	 * The projects that no other project owns.
	 */
	public List<? extends IProject> getProjects();

	public List<? extends IProject> getAllProjects();

	public List<? extends IProject> getProjectsOwnedBy(IProject owner);

	public IProject getReferenceObjectProject();

	public void setIsNew(boolean value);

	public void updateVersion(Version value);

	public ProductLevel getProductLevel();

	public void setProductLevel(ProductLevel level);
}
