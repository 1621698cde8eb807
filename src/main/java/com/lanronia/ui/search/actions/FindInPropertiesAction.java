package com.lanronia.ui.search.actions;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.search.views.SearchResultsView;

import org.eclipse.jface.viewers.IStructuredSelection;

public class FindInPropertiesAction extends SearchAction
{
	public FindInPropertiesAction(final SearchResultsView view, final String id)
	{
		super(view, id);
	}

	/**
	 * Used to bring up the Properties dialog. We use the standard properties action and pass in the results view as
	 * the active part.
	 **/
	@Override
	public void run()
	{
		final IStructuredSelection selection = (IStructuredSelection) view.getSelection();
		final Object object = selection.getFirstElement();
		// Nothing opens unless the first selected item is an IElement.
		if (!(object instanceof IElement))
			return;
		final PropertiesAction action = new PropertiesAction();
		// The results view's own part is set as the active part, not the workbench's current part.
		action.setActivePart(this, view.getSite().getPart());
		action.run();
	}
}
