/*
 * Toolbar drop-down that reruns the first stored search criteria when clicked. As its own menu
 * creator, it builds a fresh menu each time the drop-down opens and lets SearchResultsView fill it
 * with previous searches.
 */
package com.lanronia.ui.search.actions;

import com.lanronia.ui.search.core.SearchCriteria;
import com.lanronia.ui.search.core.SearchManager;
import com.lanronia.ui.search.core.SearchResultsViewManager;
import com.lanronia.ui.search.views.SearchResultsView;

import java.util.Iterator;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class PreviousSearchDropDownAction extends SearchAction implements IMenuCreator
{
	private Menu fMenu;

	public PreviousSearchDropDownAction(final SearchResultsView view, final String id)
	{
		super(view, id);
		setMenuCreator(this);
	}

	public void dispose()
	{
		if (fMenu != null)
		{
			fMenu.dispose();
			fMenu = null;
		}
	}

	/**
	 * Draw the drop down menu. Pass off to SearchResultsView to do the menu population.
	 **/
	public Menu getMenu(final Control parent)
	{
		// The old menu is disposed before a new one is built, so only one is held at a time;
		// dispose releases the last one.
		if (fMenu != null)
			fMenu.dispose();
		fMenu = new Menu(parent);
		view.populatePreviousSearchMenu(fMenu);
		return fMenu;
	}

	/**
	 * Returning null offers no cascading-menu form of the drop-down.
	 */
	public Menu getMenu(final Menu parent)
	{
		return null;
	}

	/**
	 * Rerun the first stored search criteria, if there is one.
	 **/
	@Override
	public void run()
	{
		final Iterator iterator = SearchResultsViewManager.INSTANCE.getSearchCriteria().iterator();
		// With no stored criteria a click does nothing; otherwise the first criteria the iterator
		// yields is rerun.
		if (iterator.hasNext())
		{
			final SearchCriteria criteria = (SearchCriteria) iterator.next();
			SearchManager.INSTANCE.search(criteria);
		}
	}
}
