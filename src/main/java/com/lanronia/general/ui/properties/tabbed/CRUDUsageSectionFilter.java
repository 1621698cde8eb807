/*
 * Decides whether a selection gets the usage section, returning false at the first rule that
 * rejects it. The rejected cases are a community-level product, an object that isn't IAdaptable,
 * an object with no IElement adapter, an ILink, and a reference-object or external-data-objects
 * project. Outside projects, it also rejects a non-host element and a reference-object folder.
 * Projects skip the host check, and the folder check applies only to non-project namespaces.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.ui.gef.model.UsageLinkGM;
import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.businessrules.ConnectionValidator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IFilter;

public class CRUDUsageSectionFilter implements IFilter
{
	public boolean select(Object toTest)
	{
		if (UIProductLevelValidator.isCommunity())
			return false;
		
		if(!(toTest instanceof IAdaptable))
			return false;

		Object adapted = ((IAdaptable)toTest).getAdapter(IElement.class);
		if (adapted instanceof ILink)
			return false;

		if (adapted == null)
			return false;

		if (adapted instanceof IProject)
		{
			if (ReferenceObjectTypeHelper.isReferenceObjectsProject((IProject)adapted))
				return false;

			if (ReferenceObjectTypeHelper.isExternalDataObjectsProject((IProject)adapted))
				return false;
		}
		else
		{
			if (isInvalidType(adapted))
				return false;

			if ((adapted instanceof INamespace) && ReferenceObjectTypeHelper.isReferenceObjectFolder((INamespace)adapted))
				return false;
		}

		return true;
	}

	/**
	 * Asks ConnectionValidator whether the element's runtime class may host a UsageLinkGM.
	 * Anything that isn't an IElement counts as valid here.
	 */
	private boolean isInvalidType(Object object){
		if (object instanceof IElement){
			boolean isValidType = ConnectionValidator.isValidHost(UsageLinkGM.class, ((IElement)object).getClass());
			return !isValidType;
		}
		return false;
	}

}
