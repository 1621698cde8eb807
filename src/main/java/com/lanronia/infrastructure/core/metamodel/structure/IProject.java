package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.resources.FileResource;

import java.util.List;

import org.osgi.framework.Version;

/**
 * A project: the top package of a model, kept in its own project file (*.exp) with the elements
 * it holds. A workspace lists its projects; a project may be owned by another project.
 */
public interface IProject extends IPackage, FileResource
{
	public ProjectType getType();

	public void setType(ProjectType projectType);

	public ProjectValidation getValidationFlag();

	public void setValidationFlag(ProjectValidation flag);

	/**
	 * Restores the project from the memento read from the given file.
	 */
	public void open(IElementMemento memento, String filename);

	/**
	 * Writes the project to the given file.
	 */
	public void save(String fileName, boolean updateDirtyFlags);

	public void close();

	/**
	 * Saves to the current location without working it out again.
	 */
	public void saveNoReset();

	public void prepareElement();

	public List getContents();

	public int getAllChildrenCount();

	/**
	 * The project and its elements selected for copy, written into a new memento.
	 */
	public IElementMemento saveCopyCache();

	public String getProjectVersion();

	public void updateVersion(Version newVersion);

	public boolean loadDefaultImports();

	public String getWorkspaceId();

	public void setWorkspaceId(String id);

	public ProductLevel getProductLevel();

	public void setProductLevel(ProductLevel level);

	public void setVersionGUID(String versionGUID);

	public void setSourceDir(String value);
}
