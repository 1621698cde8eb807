/*
 * Base for the results-view actions: it keeps the SearchResultsView that subclasses read
 * selections from and sets the action id.
 */
package com.lanronia.ui.search.actions;

import com.lanronia.ui.search.views.SearchResultsView;

import org.eclipse.jface.action.Action;

public class SearchAction extends Action
{
	protected SearchResultsView view;

	protected SearchAction(final SearchResultsView view, final String id)
	{
		super();
		this.view = view;
		setId(id);
	}

	/**
	 * Text and style go to Action, for example AS_RADIO_BUTTON for previous-search entries.
	 */
	protected SearchAction(final SearchResultsView view, final String id, final String text, final int style)
	{
		super(text, style);
		this.view = view;
		setId(id);
	}
}
