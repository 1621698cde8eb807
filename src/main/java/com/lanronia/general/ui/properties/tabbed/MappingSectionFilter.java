/*
 * Lets a tabbed property section show only for selections whose IElement adapter is an IMapable.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.IMapable;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IFilter;

/**
 * Accepts selections that adapt to a mappable element.
 */
public class MappingSectionFilter implements IFilter {

	public MappingSectionFilter() {
		super();
	}

	/**
	 * @see org.eclipse.jface.viewers.IFilter#select(java.lang.Object)
	 */
	public boolean select(Object toTest) {
		// Non-adaptable objects, null included, are rejected before any adapter lookup.
		if (!(toTest instanceof IAdaptable))
			return false;

		// A null adapter fails the instanceof test below, so it is rejected too.
		Object adapted = ((IAdaptable) toTest).getAdapter(IElement.class);
		if (adapted instanceof IMapable)
			return true;
		return false;
	}
}
