/*
 * Radio-style menu entry for one stored search criteria that reruns it when chosen; the entry
 * whose id is "clear" instead wipes the stored criteria and the remembered search and find
 * strings.
 */
package com.lanronia.ui.search.actions;

import com.lanronia.ui.search.core.SearchCriteria;
import com.lanronia.ui.search.core.SearchManager;
import com.lanronia.ui.search.core.SearchResultsViewManager;
import com.lanronia.ui.search.core.SearchUtilities;
import com.lanronia.ui.search.dialog.FindDialog;
import com.lanronia.ui.search.dialog.SearchDialog;
import com.lanronia.ui.search.views.SearchResultsView;

import org.eclipse.jface.action.IAction;

public class PreviousSearchAction extends SearchAction
{
	private SearchCriteria criteria;

	public PreviousSearchAction(final SearchResultsView view, final String id, final String text,
			final SearchCriteria criteria)
	{
		super(view, id, text, IAction.AS_RADIO_BUTTON);
		this.criteria = criteria;
	}

	/**
	 * Clear the previous searches and stored search strings, or rerun the chosen previous search.
	 **/
	@Override
	public void run()
	{
		// The id, not the criteria, picks the branch, so the clear entry never touches its
		// criteria field.
		if (getId().equals("clear"))
		{
			SearchResultsViewManager.INSTANCE.clearPreviousSearchCriteria();
			SearchUtilities.clearSearchString(SearchDialog.LAST_SEARCH_STRINGS);
			SearchUtilities.clearSearchString(FindDialog.LAST_FIND_STRINGS);
		} else
		{
			// The chosen criteria is reloaded into the manager's list before the search runs.
			SearchResultsViewManager.INSTANCE.reloadCriteriaList(criteria);
			SearchManager.INSTANCE.search(criteria);
		}
	}
}
