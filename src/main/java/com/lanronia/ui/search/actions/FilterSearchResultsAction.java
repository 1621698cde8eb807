/*
 * Toolbar action for the search results view that shows the filter held by
 * SearchResultsViewManager in a dialog and, when the user presses OK, adds that same filter object
 * to the view.
 */
package com.lanronia.ui.search.actions;

import com.lanronia.ui.search.core.SearchResultsViewManager;
import com.lanronia.ui.search.dialog.SearchResultsFilterDialog;
import com.lanronia.ui.search.views.SearchResultsView;

import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

public class FilterSearchResultsAction extends SearchAction
{
	public FilterSearchResultsAction(final SearchResultsView view, final String id)
	{
		super(view, id);
	}

	/**
	 * Open the filter dialog and apply the filter to the results view if confirmed.
	 **/
	@Override
	public void run()
	{
		// With no filter on the manager the action does nothing, and a dialog closed other than by
		// OK leaves the view untouched.
		if (SearchResultsViewManager.INSTANCE.getFilter() != null)
		{
        	SearchResultsFilterDialog dlg = new SearchResultsFilterDialog(PlatformUI.getWorkbench()
                 	    .getActiveWorkbenchWindow().getShell(), SearchResultsViewManager.INSTANCE.getFilter(), view);
        	int rc = dlg.open();
        	// OK
        	if (rc == Window.OK)
        		view.addFilter(SearchResultsViewManager.INSTANCE.getFilter());
		}
	}
}
