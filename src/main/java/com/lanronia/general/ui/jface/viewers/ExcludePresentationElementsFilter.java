/*
 * Shows an item when it is not IAdaptable or has no IPresentationElement adapter, and hides it
 * otherwise when installed on a JFace viewer.
 */
package com.lanronia.general.ui.jface.viewers;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Simple filter that hides elements that adapt to an IPresentationElement.
 */
public class ExcludePresentationElementsFilter extends ViewerFilter
{
	public ExcludePresentationElementsFilter()
	{
	}

	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		// Plain objects that cannot adapt are always shown.
		if ( !(element instanceof IAdaptable) )
			return true;

		IAdaptable adaptable = (IAdaptable) element;

		if ( adaptable.getAdapter( IPresentationElement.class ) == null )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
