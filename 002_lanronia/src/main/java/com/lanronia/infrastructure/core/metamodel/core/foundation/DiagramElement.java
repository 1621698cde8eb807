package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.utils.ProductElementCache;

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

	public String getFilename()
	{
		return getAttribute(FILENAME);
	}

	/**
	 * Sets the file; the file name it had before is kept as the saved file name.
	 */
	public void setFilename(String filename)
	{
		String old = getAttribute(FILENAME);
		if (old.length() > 0 && !old.equals(filename))
			setAttribute(SAVED_FILENAME, old);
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
