package com.lanronia.importexportmapping;

import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.dataexclusion.IOriginAttributeImpl;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.List;
import java.util.Map;

/**
 * Base of the import managers: work on the elements the element cache recorded as restored by
 * the import.
 */
public class ImportExportManager
{
	/**
	 * Restores the imported objects of the memento into the project.
	 */
	public void loadImportedObjects(IProject project, IElementMemento memento)
	{
		project.restoreState(memento, true, false);
		project.setDirty(true);
	}

	/**
	 * Marks every restored element that records an origin as coming from the given source.
	 */
	protected void setOriginOfRestoredObjects(IOriginAttributeImpl.Origin origin)
	{
		for (IVersionableElement element : ProductElementCache.INSTANCE.getRestoredElements())
		{
			if (element instanceof IOriginAttributeImpl)
				((IOriginAttributeImpl) element).setOrigin(origin);
		}
	}

	/**
	 * Points each child of a restored element back at the element whose owner list holds it.
	 */
	protected void setOwnerOfRestoredObjects()
	{
		for (IVersionableElement element : ProductElementCache.INSTANCE.getRestoredElements())
		{
			Map ownerLists = element.getOwnerListMap();
			if (ownerLists == null)
				continue;
			for (Object list : ownerLists.values())
			{
				for (Object child : (List) list)
				{
					IVersionableElement childElement = (IVersionableElement) child;
					if (childElement.getImmediateOwner() != element)
						childElement.setImmediateOwner(element);
				}
			}
		}
	}
}
