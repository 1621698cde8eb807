/*
 * Results-view action that shows where the first selected element is used across diagrams by
 * passing it, in a one-item list, to ShowDiagramUsageDialogAction. It is enabled only for a single
 * element that business rules allow on every diagram kind of its nature.
 */
package com.lanronia.ui.search.actions;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.actions.ShowDiagramUsageDialogAction;
import com.lanronia.ui.search.views.SearchResultsView;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredSelection;

public class FindInDiagramsAction extends SearchAction
{
	public FindInDiagramsAction(final SearchResultsView view, final String id)
	{
		super(view, id);
	}

	/**
	 * Delegates for the "Find in Diagrams" of the ShowDiagramUsageDialog action.
	 **/
	@Override
	public void run()
	{
		final IStructuredSelection selection = (IStructuredSelection) view.getSelection();
		final Object object = selection.getFirstElement();
		if (!(object instanceof IElement))
			return;
		final IElement element = (IElement) object;
		// ShowDiagramUsageDialogAction takes a list, so the single element is wrapped; any other
		// selected items are ignored.
		final ArrayList<IElement> list = new ArrayList<IElement>();
		list.add(element);
		final ShowDiagramUsageDialogAction action = new ShowDiagramUsageDialogAction(list);
		action.run();
	}

	@Override
	public boolean isEnabled()
	{
		final IStructuredSelection selection = (IStructuredSelection) view.getSelection();
		final Object o = selection.getFirstElement();
		if (!(o instanceof IElement))
			return false;
		else if (selection.size() != 1)
			return false;
		final IElement element = (IElement) o;
		// Every kind for the element's nature must pass: one kind that rejects the element's type
		// disables the action, and a nature with no kinds skips the loop and leaves it enabled.
		for (final DiagramKind kind : DiagramKind.getKindsForNature(element.getNature()))
		{
			final boolean can = ProductHelper.getApplicationFor(element).getBusinessRuleManager().canAppearOnDiagram(
					element.getElementType(), kind);
			if (!can)
				return false;
		}
		return true;
	}
}
