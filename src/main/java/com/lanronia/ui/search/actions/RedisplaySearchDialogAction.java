package com.lanronia.ui.search.actions;

import com.lanronia.ui.search.core.SearchManager;
import com.lanronia.ui.search.dialog.SearchDialog;
import com.lanronia.ui.search.views.SearchResultsView;

import org.eclipse.ui.PlatformUI;

/**
 * Results-view action that reopens the search dialog on the active window's shell, using the
 * shared SearchManager.
 */
public class RedisplaySearchDialogAction extends SearchAction
{

	private SearchManager searchManager = SearchManager.INSTANCE;

	public RedisplaySearchDialogAction(final SearchResultsView view, final String id)
	{
		super(view, id);
	}

	/**
	 * Open the search dialog again, without blocking.
	 **/
	@Override
	public void run()
	{
		final SearchDialog dlg = new SearchDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				searchManager);
		// Opening without blocking returns at once, so run ends while the dialog stays up and the
		// results view remains usable.
		dlg.setBlockOnOpen(false);
		dlg.open();
	}
}
