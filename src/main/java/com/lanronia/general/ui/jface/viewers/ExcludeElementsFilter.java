package com.lanronia.general.ui.jface.viewers;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Viewer filter that filters portions of the tree that would contain IElements
 * that are in the given IElement list.
 */
public class ExcludeElementsFilter extends ViewerFilter
{
	private final List<IElement> elements;

	public ExcludeElementsFilter(List<IElement> elements)
	{
		this.elements = elements;
	}

	/**
	 * Wraps a single element; the other constructor keeps the caller's list, so later changes to
	 * that list change what is hidden.
	 */
	public ExcludeElementsFilter(IElement element)
	{
		elements = new ArrayList<IElement> ( 1 );
		elements.add ( element );
	}

	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		// Items that are not adaptable are always shown.
		if ( !(element instanceof IAdaptable) )
			return true;

		IAdaptable adaptable = (IAdaptable) element;

		Object object = adaptable.getAdapter( IElement.class );

		// A null adapter is hidden only if the list holds null.
		return !(elements.contains( object ));
	}
}
