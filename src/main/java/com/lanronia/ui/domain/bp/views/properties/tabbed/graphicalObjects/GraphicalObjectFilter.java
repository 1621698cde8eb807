/*
 * Accepts a property-tab input only when it is IAdaptable and returns a non-null IBPRootType
 * adapter, so null, non-adaptable objects and objects without that adapter are all rejected.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.graphicalObjects;

import com.lanronia.infrastructure.bp.IBPRootType;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IFilter;

/**
 * Selects objects that adapt to an IBPRootType.
 */
@SuppressWarnings("nls")
public class GraphicalObjectFilter implements IFilter
{
	public boolean select(Object toTest)
	{
		if (!(toTest instanceof IAdaptable))
		{
			return false;
		}

		if (((IAdaptable) toTest).getAdapter(IBPRootType.class) != null)
		{
			return true;
		}

		return false;
	}
}
