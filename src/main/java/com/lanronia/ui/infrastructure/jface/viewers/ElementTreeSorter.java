package com.lanronia.ui.infrastructure.jface.viewers;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceSorter;

import org.eclipse.jface.viewers.Viewer;

/**
 * Sorter of the trees of projects and model elements in dialogs: the model tree's order, by type
 * category, then by name. Subclasses that show wrapped elements sort them through
 * {@link #compareElements} and {@link #categoryElements}.
 */
public class ElementTreeSorter extends WorkspaceSorter
{
	/**
	 * Compares two nodes the way the model tree compares elements.
	 */
	protected int compareElements(Viewer viewer, Object e1, Object e2)
	{
		return super.compare(viewer, e1, e2);
	}

	/**
	 * @return the category of the element's type
	 */
	protected int categoryElements(IElement element)
	{
		return super.category(element);
	}
}
