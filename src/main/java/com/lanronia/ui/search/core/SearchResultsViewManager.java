/*
 * Connects searches to the results view and keeps the search history. showView opens the view,
 * keeps a reference to it and rebuilds the history with the latest criteria first. clearResults
 * and loadTable forward to that view and do nothing until a view has been shown. The search code
 * also stores the current criteria and its progress monitor here for the view to read.
 */
package com.lanronia.ui.search.core;

import com.lanronia.ui.search.dialog.SearchResultsObjectTypeFilter;
import com.lanronia.ui.search.views.SearchResultsView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class SearchResultsViewManager {

	public static final SearchResultsViewManager INSTANCE = new SearchResultsViewManager();
    private SearchCriteria currentCriteria;
    private ArrayList<SearchCriteria> previousSearchCriteria = new ArrayList<SearchCriteria>();
    
    private SearchResultsObjectTypeFilter filter = new SearchResultsObjectTypeFilter();
    
	private SearchResultsView resultsView = null;
	private IProgressMonitor monitor = null;
	
	protected SearchResultsViewManager() {
	}
	
	public void showView()
	{
		// Display the search results view
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
		
			try {
				// If opening fails, the earlier view reference, if any, stays in use.
				IViewPart viewPart = window.getActivePage().showView("com.lanronia.ui.search.views.SearchResultsView");
			
				if (viewPart instanceof SearchResultsView) {
					resultsView = (SearchResultsView)viewPart;
					
					// load the search history
					reloadCriteriaList(SearchManager.INSTANCE.getSearchCriteria());
					resultsView.setPartName(resultsView.getPartName());
				}
				
			} catch(PartInitException e) {
			}
		}
	}
	
	public void clearResults()
	{
		if (resultsView != null)
		{
			resultsView.clearTable();
		}
	}
	
	public void clearPreviousSearchCriteria()
	{
		previousSearchCriteria.clear();
	}

	public void loadTable()
	{
		if (resultsView != null)
		{
			resultsView.loadTable();
		}		
	}
	
	public List<SearchCriteria> getSearchCriteria()
	{
		return previousSearchCriteria;
	}

	private void addCriteriaToList(SearchCriteria sc)
	{
		// An entry that isSame to one already listed is dropped, so the list holds one entry per
		// distinct search.
		if (!isSearchAlreadyListed(sc)) {
			previousSearchCriteria.add(sc);		
		}
		
	}
	
	/**
	 * Description		: Determine if an equivalent search is already in the history
	 *   				: @param searchCriteria
	 *   				: @return
	 */
	private boolean isSearchAlreadyListed(SearchCriteria searchCriteria) {
		for (SearchCriteria sc: previousSearchCriteria) {
			if (searchCriteria.isSame(sc)) {
				return true;
			}
		}
		return false;
	}
    
	public SearchResultsObjectTypeFilter getFilter() {
		return filter;
	}
	
	public IProgressMonitor getMonitor() {
		return monitor;
	}
	
	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}
	public SearchCriteria getCurrentCriteria() {
		return currentCriteria;
	}
	public void setCurrentCriteria(SearchCriteria currentCriteria) {
		this.currentCriteria = currentCriteria;
	}
	
	public void reloadCriteriaList(SearchCriteria sc) {
		List<SearchCriteria> searchCriteria = getSearchCriteria();
		// Removes sc by equals, which SearchCriteria does not override, then adds it first and the
		// rest after it, so the history runs newest first. For example, history [A, B] with a new
		// C becomes [C, A, B], minus any entry that isSame to one before it.
		searchCriteria.remove(sc);
		Object[] listItems = searchCriteria.toArray().clone();
		clearPreviousSearchCriteria();
		addCriteriaToList(sc);
		for (Object obj : listItems) {
			addCriteriaToList((SearchCriteria)obj);
		}
	}
}
