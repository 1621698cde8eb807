package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The model element of a diagram: its name and the file the diagram is kept in.
 */
public class DiagramElement extends NamedElement implements IDiagramElement
{
	public static final String FILENAME = "filename";
	public static final String SAVED_FILENAME = "savedFilename";
	public static final String VERSION_GUID = "versionGUID";
	public static final String IMPORT_MODIFIED = "importModified";
	public static final String MAPPING = "Mapping";

	/**
	 * A file in its project's folder is kept relative to that folder, so the diagram follows the
	 * project when the project or its workspace is renamed.
	 */
	public String getFilename()
	{
		String filename = getAttribute(FILENAME);
		IProject project = getProject();
		if (filename.length() > 0 && !new File(filename).isAbsolute() && project != null)
			return new File(project.getBaseDirectory(), filename).getPath();
		return filename;
	}

	/**
	 * Sets the file; the file name it had before is kept as the saved file name, unless one is kept
	 * since the last save.
	 */
	public void setFilename(String filename)
	{
		String old = getFilename();
		if (old.length() > 0 && !old.equals(filename) && getAttribute(SAVED_FILENAME).length() == 0)
			setAttribute(SAVED_FILENAME, old);
		IProject project = getProject();
		String folder = project != null ? project.getBaseDirectory() + File.separator : null;
		if (folder != null && filename != null && filename.startsWith(folder))
			filename = filename.substring(folder.length());
		setAttribute(FILENAME, filename);
	}

	public String getSavedFilename()
	{
		String saved = getAttribute(SAVED_FILENAME);
		return saved.length() > 0 ? saved : getFilename();
	}

	public void setVersionGUID(String guid)
	{
		setAttribute(VERSION_GUID, guid);
	}

	/**
	 * The mappings that have this diagram as a target.
	 */
	public List getMappings()
	{
		List<IDirectedRelationship> mappings = new ArrayList<IDirectedRelationship>();
		for (WeakReference<IVersionableElement> ref : new ArrayList<WeakReference<IVersionableElement>>(ProductElementCache.INSTANCE.getAll()))
		{
			IVersionableElement element = ref.get();
			if (element instanceof IDirectedRelationship && MAPPING.equals(element.getElementType())
					&& !element.isDeleted())
			{
				for (IElement target : ((IDirectedRelationship) element).getTargets())
				{
					if (isSame(target))
					{
						mappings.add((IDirectedRelationship) element);
						break;
					}
				}
			}
		}
		return mappings;
	}

	public void setImportModified(boolean modified)
	{
		setBooleanAttributeValue(IMPORT_MODIFIED, modified);
	}
}
