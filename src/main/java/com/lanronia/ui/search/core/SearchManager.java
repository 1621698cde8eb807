/*
 * Runs text searches over model elements and keeps the matches for the search results view. A full
 * search resets the view and the previous matches and fills the project list for workspace scope.
 * It then scans the product element cache on a background thread under a progress dialog, checks
 * the workspace itself, and loads the results table on the GUI thread. find checks only the
 * elements of the active diagram. All paths share the singleton's criteria and found list, and
 * compareValues reads its options from the criteria, so the criteria must be set before matching.
 */
package com.lanronia.ui.search.core;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IEdoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IComment;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.search.Activator;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class SearchManager {
	public static final SearchManager INSTANCE = new SearchManager();

	private SearchCriteria searchCriteria;
	/**
	 * Matches of the latest search or find. getResults hands out this same list, so clearing it
	 * also empties what callers hold.
	 */
	private ETArrayList foundElements = new ETArrayList();
	/**
	 * Number of results handed out so far for display, compared against the preference limit by
	 * overDisplayLimit.
	 */
	private int count = 0;
	
	/**
	 * Description		: accept a search, and look in the workspace for the search string, then publish the 
	 *   				: results to the search results view
	 *   				: @param sc
	 */
	@SuppressWarnings("unchecked")
	public void search(SearchCriteria sc) {
		
		SearchCriteria current = SearchResultsViewManager.INSTANCE.getCurrentCriteria();
		// SearchCriteria does not override equals, so this is an identity test. Only a call with
		// the very object already shown is skipped; a new object with identical settings searches
		// again.
		if ((current == null) || (current != null && !current.equals(sc))) {

			// The field is set before showView because showView rebuilds the history list from
			// getSearchCriteria.
			this.searchCriteria = sc;
			SearchResultsViewManager.INSTANCE.showView();
			SearchResultsViewManager.INSTANCE.clearResults();
			SearchResultsViewManager.INSTANCE.setCurrentCriteria(searchCriteria);
			foundElements.clear();
	
			addProjectsToCriteria();
			
			
			IRunnableWithProgress op = new IRunnableWithProgress() {
				          
				/* (non-Javadoc)
			     * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
			     */
			    public void run(IProgressMonitor pm) throws InvocationTargetException, InterruptedException {		
			    	pm.beginTask("Searching Items", IProgressMonitor.UNKNOWN); //$NON-NLS-1$
			    	search(SearchManager.this.searchCriteria.getSearchString(),pm);
		        	pm.done();
			    }
			};
			
		    ProgressMonitorDialog pmd = new ProgressMonitorDialog(null);
		    
			try {
				pmd.run(true, true, op);
			} 		
			catch (InvocationTargetException e1) {
				MessageDialog.openError(null, "Search", String.valueOf(e1.getTargetException())); //$NON-NLS-1$
			} 
			catch (InterruptedException e1) {
			}
		}
	}
	
	/**
	 * Runs the scan directly on the calling thread, with no dialog, no view reset and no project
	 * filling, so the caller must already have put the projects into the criteria.
	 */
	public void searchForTestPurposes(SearchCriteria criteria) {
		 this.searchCriteria = criteria;
		 foundElements.clear();
		 search(this.searchCriteria.getSearchString(), new NullProgressMonitor());
	}
	

/**
 * Description		: Search all cached elements of the selected projects, then load the results table
 *   				: @param toFind
 *   				: @param monitor
 */
private void search(String toFind,final IProgressMonitor  monitor) {
 
	SearchCriteria.FindResultType resultType = searchCriteria.getResultType();
	String toMatch =  toFind;
	count = 0;
	int localCount = 0; 
	
	
	Collection<WeakReference<IVersionableElement>> all = ProductElementCache.INSTANCE.getAll();
	String size = (new Integer(all.size())).toString();
	Iterator iter = all.iterator();
	while (iter.hasNext() && !monitor.isCanceled()) {
		monitor.subTask(Messages.getString("SearchManager.0") + (new Integer(localCount)).toString() + Messages.getString("SearchManager.1") + size);
		monitor.worked(1);
		localCount++;
		 
		// Cached elements are held weakly; a cleared reference means the element was collected,
		// and it is skipped.
		WeakReference<IVersionableElement> ref = (WeakReference<IVersionableElement>) iter.next() ;
		if (ref == null) {
			continue; 
		}
		
		IVersionableElement elem = ref.get();
		if (elem == null) {
			continue;
		}
		
		// Skip elements hidden in the community edition.
		if (isHiddenForCommunityEdition(elem))
		{
			continue;
		}		
		
		IProject project = elem.getProject();
				
		// An element counts only if its project is one of the criteria's projects; project
		// elements themselves are kept only when no types are excluded.
		if ((searchCriteria.getProjects().contains(project) && ((!(elem instanceof IProject)) || searchProjectTypes()))) {						
			if (elem instanceof INamed) {
				String value = getSearchValueFromObject(elem, resultType);
				boolean bSame = compareValues(toMatch,value);
				
				if (bSame) {
					foundElements.addIfNotInList(elem);
				}
			}	
		}		
	} 
	// The workspace is not in the element cache, so it is checked separately; this runs even after
	// a cancel, before the table load.
	searchNonVersionableElementTypes(toFind,resultType);
	
	// The scan runs on the dialog's worker thread, so the view is touched only through a
	// synchronous run on the GUI thread, which also hands the monitor to the view manager.
	GuiThreadRunner.syncExec(new Runnable() {
		public void run() {		
			SearchResultsViewManager.INSTANCE.setMonitor(monitor);
			SearchResultsViewManager.INSTANCE.loadTable();
		}		
	});
}

/**
 * Description		: Projects are only searched when no element types are excluded
 *   				: @return
 */
@SuppressWarnings("unchecked")
private boolean searchProjectTypes() {
	List excluded = searchCriteria.getFilter().getExcludedTypes();
	if (excluded.size() == 0) {
		return true;
	} else {
		return false;
	}
}

/**
 * Description		: Search the workspace itself, which is not held in the element cache
 *   				: @param toMatch
 *   				: @param resultType
 */
@SuppressWarnings("unchecked")
private void searchNonVersionableElementTypes(String toMatch,
		SearchCriteria.FindResultType resultType) {
	// the workspace is only searched when no element types are excluded
	List excluded = searchCriteria.getFilter().getExcludedTypes();
	if (excluded.size() == 0) {
		Workspace work = ProductHelper.getWorkspace();
		String value = getSearchValueFromObject(work, resultType);
		
		boolean bSame = compareValues(toMatch,value);
		
		if (bSame) {
			foundElements.add(work);
		}		
	}
	
	
}

private String getSearchValueFromObject(Object object, SearchCriteria.FindResultType resultType) {
 
	// Objects with no value of the chosen kind are matched against this message text instead.
	String value = Messages.getString("SearchManager.2"); //$NON-NLS-1$
	switch (resultType) {
		case Name: 
			if (object instanceof INamed) {
				value = ((INamed)object).getName();
				value = ParagraphConverter.fromCrLf(value);
				// For comments the body is appended after a space, so a match may fall in either
				// the name or the body.
				if (object instanceof IComment) {
				value += " " + ((IComment)object).getBody();
				}
			}
			break;

		case Description: 
			if (object instanceof IElement) {
				value = ((IElement)object).getDocumentation();
			} else if(object instanceof Workspace) {
				value = ((Workspace)object).getDocumentation();
			}
			break;

		case Notes: 
			if (object instanceof IElement) {
				value = ((IElement)object).getNote();
			} else if(object instanceof Workspace) {
				value = ((Workspace)object).getNote();
			}
			break;
	}  
	return value;
}

public void find(SearchCriteria sc) {
 
	this.searchCriteria = sc;
	foundElements.clear();
	
	SearchCriteria.FindResultType resultType = sc.getResultType();
	String toMatch = sc.getSearchString();
	
	IDiagram shape = DiagramHelper.getActiveDiagram();
	if (shape != null)  {
		IPresentationElements pes = ((DiagramEditor)shape).getAllItemsIncludingNested();
		
		Iterator<IPresentationElement> j = pes.iterator();
		
		
			while(j.hasNext()) {
				
				IPresentationElement pe = j.next();			

				IElement elem = pe.getElement();
				
				// Skip elements hidden in the community edition.
				if (isHiddenForCommunityEdition(elem))
				{
					continue;
				}				
				// Project proxies are left out here, and this method loads no table, so callers
				// read the matches through getResults.
				if (elem instanceof INamed && !(elem instanceof ProjectProxy)) {
					String value = getSearchValueFromObject(elem, resultType);
					
					boolean bSame = compareValues(toMatch,value);
					
					if (bSame) {
						foundElements.add(elem);
					}
				} 
			}
		
		}
	}

	/**
	 * Description		: Checks the specified element to determine if it should be hidden for the 
	 * 					: Community edition.
	 */	
	private boolean isHiddenForCommunityEdition(IVersionableElement elem)
	{
		// Outside the community edition nothing is hidden. In it, ILink, IReferenceObject and
		// IEdoElement instances are hidden, as is any directed relationship that has such an
		// element among its sources or targets.
		boolean hidden = false;
		
		if(UIProductLevelValidator.isCommunity())
		{
			hidden = elem instanceof ILink || elem instanceof IReferenceObject || elem instanceof IEdoElement;
			if(!hidden && elem instanceof IDirectedRelationship) {
				for (IElement e : ((IDirectedRelationship)elem).getSources() ) {
					if (e instanceof ILink || e instanceof IReferenceObject || e instanceof IEdoElement) {
						hidden = true;
						break;
					}
				}
				if(!hidden) {
					for (IElement e : ((IDirectedRelationship)elem).getTargets()) {
						if (e instanceof ILink || e instanceof IReferenceObject || e instanceof IEdoElement) {
							hidden = true;
							break;
						}
					}
				}
			}
		}
		
		return hidden;
	}
	
	
	public SearchCriteria getSearchCriteria() {
		return searchCriteria;
	}

	public List getResults() {
		return foundElements;
	}
	
	public void clearResults()
	{
		foundElements.clear();
	}
	
public boolean compareValues(String toMatch,String value) {

		boolean bSame = false;
		if (toMatch != null && value != null) {

			int patternFlags = 0; 
			if (!searchCriteria.getCaseSensitive()) {
				patternFlags |= (Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			}

			// The search text is always quoted literally, so regex characters in it act as plain
			// text. Whole word adds \b at both ends, so cat finds "the cat sat" but not
			// "concatenate".
			if (searchCriteria.getWholeWordSearch()) {
				toMatch = "\\b"+asRegPattern(toMatch)+"\\b";
			}
			if (!searchCriteria.getWholeWordSearch()) {
				toMatch = asRegPattern(toMatch);
			}

			// Matching uses find, so a hit anywhere in the value counts; for example, a.b finds
			// xa.by but not axb. An empty search text without whole word finds a match in any
			// non-null value.
			Pattern pattern = Pattern.compile (toMatch, patternFlags);
			Matcher matcher = pattern.matcher(value);
			bSame = matcher.find();
		}
		

		return bSame;
	}

@SuppressWarnings("unchecked")
private void addProjectsToCriteria() {
	// Only workspace scope rebuilds the list from every project in the workspace; for project
	// scope the projects already in the criteria are kept.
	if (searchCriteria != null) {
		if (searchCriteria.getScope() == SearchCriteria.FindScope.Workspace) {
			searchCriteria.clearProjects();
			Workspace pWorkspace = ProductHelper.getWorkspace();
			List<? extends IProject> allProjects = pWorkspace.getAllProjects();
			 
			for (IProject project : allProjects) {				
				searchCriteria.addProject(project);				
			}
			
		}
		
	}
}

/**
 * Turns text into a regex that matches it literally. Runs of ordinary characters go between \Q and
 * \E, and each backslash is written outside the quote as an escaped backslash, since a backslash
 * followed by E inside a quote would end it early. For example, a\Eb becomes \Qa\E\\\QEb\E.
 */
private String asRegPattern(String string) {
        StringBuffer out = new StringBuffer( string.length() );
        boolean quoting = false;

        for (int i = 0, length = string.length(); i < length; ++i) {
            char ch = string.charAt( i );
            if (ch == '\\') {
                //close quoting
                if (quoting) {
                    out.append( "\\E" );
                    quoting = false;
                }
                //add escaped backslash
                out.append( "\\\\" );
                continue;
            }
            if (!quoting) {
                //open quoting
                out.append( "\\Q" );
                quoting = true;
            }
            out.append( ch );
        }
        if (quoting) {
            out.append( "\\E" );
        }

        return out.toString();
    }

/**
 * Called once per result to be shown: it counts the result and returns false while under the
 * limit, then returns true. With a limit of 1000, calls one to 1000 return false and call 1001
 * returns true; a limit of 0 makes the first call true.
 */
public boolean overDisplayLimit()
{
	boolean returnVal = false;
	int displayNum = getNumberOfSearchElements();
	if ( count > (displayNum - 1))
		returnVal = true;
	else
		count++;
	
	return returnVal;
}

public void resetCount()
{
	count = 0;
}

private int getNumberOfSearchElements() {
	// 1000 is used only when the plug-in activator is absent; otherwise the stored preference
	// value is used as it is.
	int numOfSearchElements = 1000;

	if (Activator.getDefault() != null) {
		numOfSearchElements = Activator.getDefault().getPreferenceStore().getInt("NumOfSearchElements");	
	}

	return numOfSearchElements;
}

}
