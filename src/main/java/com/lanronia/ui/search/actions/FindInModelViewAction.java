/*
 * Results-view action that passes the whole selection, not just the first item, to the
 * infrastructure action of the same simple name, hence the fully qualified type below; enablement
 * looks only at the first item.
 */
package com.lanronia.ui.search.actions;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewFilterDialogFilter;
import com.lanronia.ui.search.views.SearchResultsView;

import org.eclipse.jface.viewers.IStructuredSelection;

public class FindInModelViewAction extends SearchAction
{
	public FindInModelViewAction(final SearchResultsView view, final String id)
	{
		super(view, id);
	}

	/**
	 * Find the selected elements in the model views.
	 * */
	@Override
	public void run()
	{
		final IStructuredSelection selection = (IStructuredSelection) view.getSelection();
		final com.lanronia.ui.infrastructure.actions.FindInModelViewAction action = new com.lanronia.ui.infrastructure.actions.FindInModelViewAction(
				selection.toArray());
		action.run(this);
	}

	@Override
    public boolean isEnabled()
	{
		final IStructuredSelection selection = (IStructuredSelection) view.getSelection();
		// An empty selection gives a null first element, which falls through to the IElement test
		// and returns false.
		final Object o = selection.getFirstElement();
		// Workspace can always be found
		if (o instanceof Workspace)
			return true;
		else if (!(o instanceof IElement))
			return false;
		final IElement element = (IElement) o;
		// Diagram elements can always be found
		if (element instanceof IDiagramElement)
			return true;
		// Any other element is findable only when the model view filter currently shows its
		// element type, so a type hidden by that filter disables the action.
		return ModelViewFilterDialogFilter.isTypeShown(element.getElementType());
	}
}
