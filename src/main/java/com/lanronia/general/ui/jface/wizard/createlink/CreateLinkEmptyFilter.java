package com.lanronia.general.ui.jface.wizard.createlink;

import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.ui.infrastructure.dialogs.support.UMFContainerCheckedTreeViewer;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/** Filters out the empty element type and model type nodes, that is those without any
 * filtered children, so that they cannot be selected in the Create link dialogs.
 */
public class CreateLinkEmptyFilter extends ViewerFilter
{
	/**
	 * Only element type and model type nodes are hidden, and only when the viewer reports no
	 * filtered children for them. Every other element passes. The viewer must be a
	 * UMFContainerCheckedTreeViewer, or the cast throws ClassCastException.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		if (element instanceof ElementTypeInformation)
		{
			UMFContainerCheckedTreeViewer umfViewer = (UMFContainerCheckedTreeViewer)viewer;
			Object[] elements = umfViewer.getFilteredChildren(element);
			if (elements.length == 0)
				return false;
		}
		else if (element instanceof ModelTypeInformation)
		{
			UMFContainerCheckedTreeViewer umfViewer = (UMFContainerCheckedTreeViewer)viewer;
			Object[] elements = umfViewer.getFilteredChildren(element);
			if (elements.length == 0)
				return false;
		}

		return true;
	}
}
