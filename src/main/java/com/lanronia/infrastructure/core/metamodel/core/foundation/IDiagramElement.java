/*
 * A named element tied to a file, with its current and saved file names, a version GUID and an
 * import-modified flag.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IDiagramElement extends INamedElement
{
	String getFilename();
	void setFilename(String filename);
	String getSavedFilename();
	void setVersionGUID(String guid);
	void setImportModified(boolean modified);
}
