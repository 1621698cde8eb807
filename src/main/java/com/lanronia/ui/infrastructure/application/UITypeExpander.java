package com.lanronia.ui.infrastructure.application;

import com.lanronia.commons.reflection.ObjectHierarchyIterator;
import com.lanronia.infrastructure.core.ElementTypeExpander;
import com.lanronia.infrastructure.core.ITypeExpander;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.resources.Workspace;

import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;

/**
 * A type expander which expands Eclipse specific and Workspace specific objects 
 */
@SuppressWarnings("unchecked")
public class UITypeExpander extends ElementTypeExpander implements ITypeExpander {

	public UITypeExpander() {
		super();
	}

	/**
	 * Elements are expanded directly and proxies are unwrapped to their element. Anything else
	 * goes to getNonElementType, so this can return null.
	 */
	public String getExpandedType(Object object) {
		if (object instanceof IElement)
			return getExpandedType((IElement)object);

		if (object instanceof IProxyElement)
			return getExpandedType(((IProxyElement)object).getElement());

		return getNonElementType(object);
	}

	public Iterator<String> getExpandedTypeHierarchy(Object object) {
		if (object instanceof IElement)
			return getExpandedTypeHierarchy((IElement)object);

		// An adaptable that can supply an IElement is expanded as that element. One that cannot
		// falls through to the non-element type.
		if (object instanceof IAdaptable) {
			IElement element = ((IAdaptable)object).getAdapter(IElement.class);

			if (element != null)
				return getExpandedTypeHierarchy(element);
		}

		String type = getNonElementType(object);

		// An object with no known type gets the empty NONE iterator, never null.
		return (type != null) ? new ObjectHierarchyIterator(type) : ObjectHierarchyIterator.NONE;
	}

	/**
	 * Get the type of an object that is not an element.
	 * @param object the object
	 * @return the type of the object or null if none.
	 */
	protected String getNonElementType(Object object) {
		// Workspace is the only non-element type recognised here; every other object yields null.
		if (object instanceof Workspace)
			return "Workspace";

		return null;
	}

}
