package com.lanronia.ui.search.views;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDocumentable;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.core.utils.NameManager;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.CreateDiagramFromSelectedActionDelegate;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.dialogs.support.LabelProviderHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.undoredo.ETViewPart;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableUtilities;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheetPage;
import com.lanronia.ui.search.Activator;
import com.lanronia.ui.search.actions.FilterSearchResultsAction;
import com.lanronia.ui.search.actions.FindInActiveDiagramAction;
import com.lanronia.ui.search.actions.FindInDiagramsAction;
import com.lanronia.ui.search.actions.FindInModelViewAction;
import com.lanronia.ui.search.actions.FindInPropertiesAction;
import com.lanronia.ui.search.actions.PreviousSearchAction;
import com.lanronia.ui.search.actions.PreviousSearchDropDownAction;
import com.lanronia.ui.search.actions.RedisplaySearchDialogAction;
import com.lanronia.ui.search.actions.SearchAction;
import com.lanronia.ui.search.core.Messages;
import com.lanronia.ui.search.core.SearchCriteria;
import com.lanronia.ui.search.core.SearchManager;
import com.lanronia.ui.search.core.SearchResultsViewManager;
import com.lanronia.ui.search.dialog.ColumnSelectionDialog;
import com.lanronia.ui.search.dialog.SearchResultsObjectTypeFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * the table view of the results found by a search
 */
public class SearchResultsView extends ETViewPart implements
		ITabbedPropertySheetPageContributor {
	
	/** the ID of this view */
	public final static String ID = "com.lanronia.ui.search.views.SearchResultsView"; //$NON-NLS-1$
	
	/** filter text in the title bar */
	public final static String FILTER_TEXT = Messages.getString("SearchResultsView.0"); //$NON-NLS-1$	

	/** the table */
	private Table resultsTable;

	/** the table viewer */
	private TableViewer tableViewer;
	
	/** search dialog string */
	private static final String OPEN_STR = "&Open Search Dialog..."; //$NON-NLS-1$

	/** utilities for this table */
	private TableUtilities tableUtilities = new TableUtilities();	
	
	/** the filter that default object types are not shown */
	private SearchResultsObjectTypeFilter defaultFilter = new SearchResultsObjectTypeFilter();
	
	/** the count filter */
	private CountFilter countFilter = new CountFilter();
	
	/** the actions for this view */
	private Action searchDialogAction;

	/** find in model view action */
	private Action findInModelViewAction;

	/** find in diagram action */
	private Action findInActiveDiagramAction;

	/** find in properties action */
	private Action findInPropertiesAction;

	/** find in diagram view action */
	private Action findInDiagramsAction;
	
	/** previous search action */
	private Action previousAction;
	
	/** filter the results - display only or hide certain results */ 
	private Action filterAction;
	
	/** create diagram from selected search results */ 
	private Action cdfsAction;
	
	/** create diagram from selected search results delegate */ 
	private CreateDiagramFromSelectedActionDelegate cdfsActionDelegate;
		
	/** the composite for this part */
	private Composite mainComposite;

	/** the label for this part */
	private Label resultsLabel;	
	
	/** updates the find in active diagram action **/
	private DiagramEventsHandler diagramEventsHandler;

	
	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent) {

		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(1, false));
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		resultsLabel = new Label(c, SWT.NONE);

		mainComposite = new Composite(c, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		mainComposite.setLayout(layout);
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The table and its columns must exist before the viewer is created. createTableViewer
		// wraps this table and reads the column header texts as its column properties.
		createTable(mainComposite);
		createTableViewer();

		resultsTable.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				tableUtilities.resizeColumnsProportionately(mainComposite, resultsTable, tableViewer);
				resultsLabel.pack();
			}
		});

		// The actions must exist before any selection event, because selectionChanged and the
		// context menu use them without null checks.
		makeActions();
		fillActionBars();
		getSite().setSelectionProvider(tableViewer);

		// monitor the active diagram
		diagramEventsHandler = new DiagramEventsHandler();
		// These three registrations are undone in dispose, in matching pairs.
		getSite().getPage().addPartListener(diagramEventsHandler);
		workspaceEventsHandler = new WorkspaceEventsHandler();
		WorkspaceEventDispatcher.INSTANCE.register(workspaceEventsHandler);
		Activator.getDefault().getPluginPreferences().addPropertyChangeListener(propertyChangeListener);
		
		// The view opens with an empty table, no results text, and no current criteria.
		clearTable();
	}

	/**
	 * unregisters the listeners of this view
	 */
	@Override
	public void dispose() {
		getSite().getPage().removePartListener(diagramEventsHandler);
		diagramEventsHandler = null;
		Activator.getDefault().getPluginPreferences().removePropertyChangeListener(propertyChangeListener);
		WorkspaceEventDispatcher.INSTANCE.revoke(workspaceEventsHandler);
		workspaceEventsHandler = null;
		super.dispose();
	}
	
	/** FOR PROPERTIES. returns the table viewer or a property sheet page
	 * 
	 * @see java.lang.Object#getAdapter(java.lang.Class)
	 */
	@Override
	public Object getAdapter(Class adapter) {
		// Any request for TableViewer or one of its supertypes or interfaces gets the table viewer
		// itself. This check comes before the property sheet check.
		if ( adapter.isAssignableFrom(TableViewer.class) ) {
			return tableViewer;
		}
		if ( adapter == IPropertySheetPage.class ) {
			// A new property sheet page is built on every request.
			return new MultiInstancePropertySheetPage(this);
		}
		return super.getAdapter(adapter);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor#getContributorId()
	 */
	public String getContributorId() {
		return "com.lanronia.ui.infrastructure.propertyContributor"; //$NON-NLS-1$
	}

	/**
	 * @return the table viewer
	 */
	public TableViewer getViewer() {
		return tableViewer;
	}

	/**
	 * method to handle some property change events
	 */
	private final Preferences.IPropertyChangeListener propertyChangeListener = 
		new Preferences.IPropertyChangeListener()
		{
			public void propertyChange(Preferences.PropertyChangeEvent event)
			{
				String property = event.getProperty();
				
				// These are the same preference keys that getDisplayedColumnsFromPreferences
				// reads. A change to any other property leaves the table as it is.
				if (property.equals("Name") || //$NON-NLS-1$
					property.equals("Type") || //$NON-NLS-1$
					property.equals("Description") || //$NON-NLS-1$
					property.equals("Notes") || //$NON-NLS-1$
					property.equals("Owner") || //$NON-NLS-1$
					property.equals("OwnerFQN")) { //$NON-NLS-1$
					reloadTable();
				}
			}
		};

	/**
	 * reload the table with the setting from the Preferences
	 */
	public void reloadTable() {
		
		SmartWaitCursor waitCursor = new SmartWaitCursor(resultsTable);		
		try {
			resultsTable.setRedraw(false);
			resultsTable.removeAll();
			// Columns are disposed from the last index down, so each index stays valid while
			// earlier columns remain. Rows are removed first.
			for (int x = resultsTable.getColumnCount() - 1; x >= 0; x--) {
				TableColumn col = resultsTable.getColumn(x);
				col.dispose();
			}
			addColumns();
			// With every column switched off, no rows are loaded. The label provider would return
			// only empty text and no icons anyway.
			if(resultsTable.getColumnCount()>0)
				loadTable();
		} finally {
			// Redraw and the wait cursor are restored even if rebuilding or loading throws.
			resultsTable.setRedraw(true);
			waitCursor.stop();
		}			
	}
	
	/**
	 * load the table with results
	 */
	public void loadTable() {
		
		try {
			resultsTable.setRedraw(false);
				
			List results = SearchManager.INSTANCE.getResults();
			if ( results != null ) {
				// Results are only pushed into the viewer while the view manager has a monitor.
				// Without one, the table keeps its previous input.
				if ( SearchResultsViewManager.INSTANCE.getMonitor() != null ) {					
					// resetFilters removes every filter on the viewer, including any added through
					// addFilter. The four added below are then the whole chain for this load.
					tableViewer.resetFilters();
					tableViewer.addFilter(defaultFilter);
					tableViewer.addFilter(SearchResultsViewManager.INSTANCE.getFilter());
					tableViewer.addFilter(SearchResultsViewManager.INSTANCE.getCurrentCriteria().getFilter());
					// JFace applies filters in sequence, so the count filter added last only sees
					// elements that passed the type, view, and criteria filters. The count is
					// reset just before setInput so each load starts from zero.
					tableViewer.addFilter(countFilter);
					countFilter.reset();
					SearchResultsViewManager.INSTANCE.getMonitor().subTask(Messages.getString("SearchResultsView.2")); //$NON-NLS-1$
					tableViewer.setInput(results);
					calculateResultsText();
				}
			}
			if(resultsTable.getColumnCount()>0) {
				tableUtilities.resizeColumnsProportionately(mainComposite, resultsTable, tableViewer);
				resultsLabel.pack();
			}
		} finally {
			resultsTable.setRedraw(true);
		}
	}

	/**
	 * calculate the number of results
	 */
	private void calculateResultsText() {
		String resultsText = ""; //$NON-NLS-1$

		// set the results string based on the search criteria
		int size = tableViewer.getTable().getItemCount();
		// Only the message key differs between one result and any other count. For example, 3 rows
		// give "3 " followed by the plural message and the formatted criteria.
		if ( size == 1 ) {
			resultsText = new Integer( tableViewer.getTable().getItems().length ).toString() +
				" " + Messages.getString("SearchResultsView.4") + //$NON-NLS-1$ //$NON-NLS-2$
				SearchResultsViewManager.INSTANCE.getCurrentCriteria().formatValues();
		} else {
			resultsText = new Integer( tableViewer.getTable().getItems().length ).toString() +
				" " + Messages.getString("SearchResultsView.3") + //$NON-NLS-1$ //$NON-NLS-2$
				SearchResultsViewManager.INSTANCE.getCurrentCriteria().formatValues();
		}
		
		setResultsText(resultsText);						
	    resultsLabel.pack();		
	}
	
	/**
	 * set the text of the label
	 * 
	 * @param text
	 */
	private void setResultsText(String text) {
		resultsLabel.setText(text);
		resultsLabel.setToolTipText(text);
	}
	
	public void clearTable() {
		// syncExec lets this run from workspace-closed events as well as from the UI thread.
		GuiThreadRunner.syncExec(new Runnable() {
			public void run() {
				setResultsText(""); //$NON-NLS-1$
				// A String is not a List, so the content provider returns no rows for it.
				tableViewer.setInput(""); //$NON-NLS-1$
				// Clearing the criteria leaves calculateResultsText with nothing to format until a
				// new search sets it again.
				SearchResultsViewManager.INSTANCE.setCurrentCriteria(null);
			}
		});
	}
	
	/**
	 * Creates the table and columns
	 * @param parent
	 */
	private void createTable(Composite parent) {
		resultsTable = new Table(parent, SWT.FULL_SELECTION | SWT.BORDER
				| SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		resultsTable.setLayoutData(layoutData);
		resultsTable.setLinesVisible(true);
		addColumns();
		resultsTable.setHeaderVisible(true);
		addMenuToTable();
		// A newly created view starts with no results held by the search manager.
		SearchManager.INSTANCE.clearResults();
	}

	/**
	 * add the columns to the table
	 */
	private void addColumns() {

		HashMap<String, String> cols = getDisplayedColumnsFromPreferences();
		for(final String key : cols.keySet()) {
			// The map keeps insertion order, so columns always appear as Name, Type, Description,
			// Notes, Parent, Project Hierarchy, minus those switched off.
			TableColumn col = new TableColumn(resultsTable, SWT.NULL);
			col.setText(cols.get(key));
			final String theKey = key;
			col.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					sortAscending = !sortAscending;
					SmartWaitCursor waitCursor = new SmartWaitCursor(resultsTable);
				    try {
					   // Re-sorting refilters the rows, so the display count must start again from
					   // zero.
					   countFilter.reset();
					   // A new sorter is set on each click, which makes the viewer re-sort even
					   // when the same column is clicked twice.
					   tableViewer.setSorter(new ResultsTableSorter(theKey));
				    } finally {
						waitCursor.stop();
				    }
				}					
			});	
		}
	}
	
	/** 
	 * set the sorter for the table viewer
	 */
	private void setSorter() {
		SearchCriteria criteria = SearchManager.INSTANCE.getSearchCriteria();								
		if ( criteria != null ) {
			SearchCriteria.FindResultType type = criteria.getResultType();
			// The result type's string is used as the sort key. It only sorts by a column when it
			// equals one of the preference keys handled by ResultsTableSorter.
			tableViewer.setSorter(new ResultsTableSorter(type.toString()));
		} else {
			tableViewer.setSorter(new ResultsTableSorter(SearchCriteria.FindResultType.Name.toString()));
		}			
	}
	
	/**
	 * Creates the table viewer
	 */
	private void createTableViewer() {

		tableViewer = new TableViewer(resultsTable);
		// Hash lookup relies on the result elements having consistent equals and hashCode.
		tableViewer.setUseHashlookup(true);
		tableViewer.setContentProvider(new FindResultsContentProvider());
		tableViewer.setLabelProvider(new FindResultsLabelProvider());
		setSorter();
		
		// set the column properties for the table viewer
		tableViewer.setColumnProperties(getColumnProperties());

		// add selection change listener
		tableViewer
			.addSelectionChangedListener(new ISelectionChangedListener() {					
				public void selectionChanged(SelectionChangedEvent event) {
					SearchResultsView.this.selectionChanged(event);
				}
			});

		tableViewer
			.addDoubleClickListener(new IDoubleClickListener() {						
				public void doubleClick(DoubleClickEvent event) {
					SearchResultsView.this.doubleClick(event);
				}
			});
		
		// only show elements
		tableViewer.addFilter(new ElementFilter());
	}

	/**
	 * the selection on this view has changed
	 * 
	 * @param event the selection change event
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		// TableViewer selections are structured, so this cast holds for events from this viewer.
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		
		if ( selection.isEmpty() ) {
			findInModelViewAction.setEnabled(false);
			findInActiveDiagramAction.setEnabled(false);
			findInPropertiesAction.setEnabled(false);
			findInDiagramsAction.setEnabled(false);
		} else {
			// This re-applies whatever each action reports from isEnabled, so the toolbar follows
			// any selection-dependent checks those actions make.
			findInModelViewAction.setEnabled(findInModelViewAction.isEnabled());
			findInActiveDiagramAction.setEnabled(findInActiveDiagramAction.isEnabled());
			findInPropertiesAction.setEnabled(selection.size() == 1);
			findInDiagramsAction.setEnabled(findInDiagramsAction.isEnabled());
		}
	}
	
	/**
	 * a double click was performed on the this view
	 * 
	 * @param event the double click event
	 */
	public void doubleClick(DoubleClickEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();		
		// With several rows selected, only the first is acted on.
		Object first = selection.getFirstElement();

		// if the element is on a diagram, open the diagram
		if ( first instanceof DiagramElement) {
			DiagramHelper.openDiagramBasedOnSelection(first, null);
		} else {
			// open the element in the properties view
			if ( findInPropertiesAction.isEnabled() ) {
				findInPropertiesAction.run();
			}
		}
	}
	
	/**
	 * Returns the current selection in this provider.  
	 *
	 * @return the current selection. The return value is never <code>null</code>
	 */
	public ISelection getSelection() {
		return tableViewer.getSelection();
	}

	/**
	 * Does nothing.
	 */
	public void setFocus() {
	}
		
	/**
	 * returns an array of the column names
	 * 
	 * @return an array of the column names
	 */
	private String[] getColumnProperties() {
		
		List<String> names = new ArrayList<String>();
		for (TableColumn column : resultsTable.getColumns()) {			
			names.add(column.getText());			
		}
		return names.toArray(new String[0]);
	}
	
	/**
	 * Make all the actions for this view
	 */
	void makeActions() {
		
		// the Search Dialog Action creation
		searchDialogAction = new RedisplaySearchDialogAction(this, "newSearchDialog"); //$NON-NLS-1$
		searchDialogAction.setToolTipText(OPEN_STR);
		searchDialogAction.setImageDescriptor(Activator.getImageDescriptor("search.gif")); //$NON-NLS-1$
		// Opening the dialog and re-running previous searches need a workspace.
		// WorkspaceEventsHandler toggles both actions afterwards.
		if ( ProductHelper.hasCurrentWorkspace() ) {
			searchDialogAction.setEnabled(true);		
		} else {
			searchDialogAction.setEnabled(false);		
		}
		
		// the Find in Model View Action creation
		findInModelViewAction = new FindInModelViewAction(this, "findInModelView"); //$NON-NLS-1$
		findInModelViewAction.setToolTipText(Messages.getString("SearchResultsView.14")); //$NON-NLS-1$
		findInModelViewAction.setImageDescriptor(InfrastructurePlugin.getImageDescriptor("workspace.gif")); //$NON-NLS-1$
		findInModelViewAction.setEnabled(false);		
		
		// the Find in Active Diagram Action creation
		findInActiveDiagramAction = new FindInActiveDiagramAction(this, "findInActiveDiagram"); //$NON-NLS-1$
		findInActiveDiagramAction.setToolTipText(Messages.getString("SearchResultsView.17")); //$NON-NLS-1$
		findInActiveDiagramAction.setImageDescriptor(InfrastructurePlugin.getImageDescriptor("diagramgrouping.gif")); //$NON-NLS-1$
		findInActiveDiagramAction.setEnabled(false);		

		// the Find in Properties View Action creation
		findInPropertiesAction = new FindInPropertiesAction(this, "findInProperties"); //$NON-NLS-1$
		findInPropertiesAction.setToolTipText(Messages.getString("SearchResultsView.20")); //$NON-NLS-1$
		findInPropertiesAction.setImageDescriptor(InfrastructurePlugin.getImageDescriptor("prop_ps.gif")); //$NON-NLS-1$
		findInPropertiesAction.setEnabled(false);	
		
		// the Find in Diagram Action creation
		findInDiagramsAction = new FindInDiagramsAction(this, "findInDiagrams"); //$NON-NLS-1$
		findInDiagramsAction.setToolTipText(Messages.getString("SearchResultsView.23")); //$NON-NLS-1$
		findInDiagramsAction.setImageDescriptor(InfrastructurePlugin.getImageDescriptor("diagramgrouping.gif")); //$NON-NLS-1$
		findInDiagramsAction.setEnabled(false);				
				
		// the Previous Search Action creation
		previousAction = new PreviousSearchDropDownAction(this, "previousSearch"); //$NON-NLS-1$
		previousAction.setToolTipText(Messages.getString("SearchResultsView.26")); //$NON-NLS-1$
		previousAction.setImageDescriptor(Activator.getImageDescriptor("previoussearch.gif")); //$NON-NLS-1$
		if ( ProductHelper.hasCurrentWorkspace() ) {
			previousAction.setEnabled(true);		
		} else {
			previousAction.setEnabled(false);		
		}
		
		// the Filter Results Action creation
		filterAction = new FilterSearchResultsAction(this, "filterSearchResults"); //$NON-NLS-1$
		filterAction.setToolTipText(Messages.getString("SearchResultsView.29")); //$NON-NLS-1$
		filterAction.setImageDescriptor(InfrastructurePlugin.getImageDescriptor("filter.gif")); //$NON-NLS-1$
		filterAction.setEnabled(true);
		
		// create diagram from selected action
		cdfsAction = new CDFSSearchResultsAction(this, "cdfs");
		cdfsActionDelegate = new CreateDiagramFromSelectedActionDelegate();
	}
	
	/**
	 * Fill the local tool bar
	 */
	protected void fillActionBars() {
		
		IActionBars actionBars = getViewSite().getActionBars();		
		IToolBarManager toolBar = actionBars.getToolBarManager();
		
		toolBar.add(searchDialogAction);
		toolBar.add(findInModelViewAction);
		toolBar.add(findInActiveDiagramAction);
		toolBar.add(findInDiagramsAction);
		toolBar.add(findInPropertiesAction);		
		toolBar.add(previousAction);
		toolBar.add(filterAction);
	}
	
	public PreviousSearchDropDownAction getPreviousSearchDropDownAction() {
		// The cast holds because makeActions always creates a PreviousSearchDropDownAction here.
		return (PreviousSearchDropDownAction) previousAction;
	}
	
	/**
	 * add a table viewer filter
	 * 
	 * @param filter the filter to add
	 */
	public void addFilter(SearchResultsObjectTypeFilter filter) {
		SmartWaitCursor waitCursor = new SmartWaitCursor(resultsTable);
	    try {
		    resultsTable.setRedraw(false);
		    // Adding a filter refilters the rows, so the display count restarts before the results
		    // text is recomputed from the remaining items.
		    countFilter.reset();
		    tableViewer.addFilter(filter);
		    calculateResultsText();
	    } finally {
		    resultsTable.setRedraw(true);
	    	waitCursor.stop();
	    }
	}

	/**
	 * update the title bar to indicate whether the results are filtered or not
	 * 
	 * @param partName the part name to update
	 * 
	 * @return partName with filter text
	 */
	public String updateTitleBarWithFilter(String partName) {
		boolean filterOn = false;
		for (Object o : SearchResultsViewManager.INSTANCE.getFilter().getExcludedTypes()) {
			// Only excluded types of class ElementTypeInformation mark the results as filtered.
			if ( o instanceof ElementTypeInformation )
				filterOn = true;
		}	    		
		if ( filterOn ) {
			// The contains check stops repeated setPartName calls from appending the filter text
			// twice.
			if ( !partName.contains(FILTER_TEXT) ) {
				partName = partName + FILTER_TEXT;  
			}
		} else {
			// Every occurrence of the filter text is removed, for example from a name passed in
			// that already carries it.
			partName = StringUtilities.replaceAllSubstrings(partName, FILTER_TEXT, ""); //$NON-NLS-1$
		}
		return partName;	
	}
	
	/** 
	 * sets the part name, marked if the results are filtered
	 */
	@Override
	public void setPartName(String partName) {
		String text = updateTitleBarWithFilter(partName);
		super.setPartName(text);		
	}	
	
	/**
	 * returns a list of the columns displayed in the table
	 * 
	 * @return a list of the columns displayed in the table
	 */
	public HashMap<String,String> getDisplayedColumnsFromPreferences() {

		// The key is the preference key and the value is the header text. Owner is shown as
		// "Parent" and OwnerFQN as "Project Hierarchy". If every preference is false, the map is
		// empty and the table has no columns.
		HashMap<String,String> list = new LinkedHashMap<String,String>();
		boolean value = Activator.getDefault().getPreferenceStore().getBoolean("Name");
		
		if ( value ) {
			list.put("Name", "Name");
		}
			
		value = Activator.getDefault().getPreferenceStore().getBoolean("Type");
		
		if ( value ) {
			list.put("Type", "Type");
		}
		
		value = Activator.getDefault().getPreferenceStore().getBoolean("Description");
		
		if ( value ) {
			list.put("Description", "Description");
		}
		
		value = Activator.getDefault().getPreferenceStore().getBoolean("Notes");
		
		if ( value ) {
			list.put("Notes", "Notes");
		}
		
		value = Activator.getDefault().getPreferenceStore().getBoolean("Owner");
		
		if ( value ) {
			list.put("Owner", "Parent");
		}
		
		value = Activator.getDefault().getPreferenceStore().getBoolean("OwnerFQN");
		
		if ( value ) {
			list.put("OwnerFQN", "Project Hierarchy");
		}
		
		return list;
	}
	
	/**
	 * returns a list of all columns -- used if adding a column
	 * 
	 * @return a list of all columns 
	 */
	public HashMap<String,String> getColumnsFromPreferences() {

		// This reads no preference. It always returns all six columns, in display order, for the
		// Customize and show or hide menus.
		HashMap<String,String> list = new LinkedHashMap<String,String>();		
		list.put("Name", "Name");	
		list.put("Type", "Type");	
		list.put("Description", "Description");	
		list.put("Notes", "Notes");	
		list.put("Owner", "Parent");	
		list.put("OwnerFQN", "Project Hierarchy");			
		
		return list;
	}
	
	private void addMenuToTable() {
		
		final SearchResultsView view = this;
		
		Menu menu = new Menu(resultsTable);
		resultsTable.setMenu(menu);
				
		menu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				
				// clear the menu
				for (MenuItem item : menu.getItems()) {
					item.dispose();
				}
				
				populateColumnsMenu(menu);
				
				new MenuItem(menu, SWT.SEPARATOR);	

				// create the Open Search Dialog item
				MenuItem searchDialogItem = new MenuItem(menu, SWT.PUSH);
				searchDialogItem.setText(OPEN_STR);
				searchDialogItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						searchDialogAction.run();
					}
				});
				searchDialogItem.setEnabled(searchDialogAction.isEnabled());

				MenuItem findMenuItem = new MenuItem(menu, SWT.CASCADE);
				findMenuItem.setText("&Find In");
				Menu findSubMenu = new Menu(menu);
				findMenuItem.setMenu(findSubMenu);
				
				MenuItem activeDiagramItem = new MenuItem(findSubMenu, SWT.PUSH);
				activeDiagramItem.setText("Active &Diagram");
				activeDiagramItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						findInActiveDiagramAction.run();
					}
				});
				activeDiagramItem.setEnabled(findInActiveDiagramAction.isEnabled());
				
				MenuItem allDiagramsItem = new MenuItem(findSubMenu, SWT.PUSH);
				allDiagramsItem.setText("&All Diagrams...");
				allDiagramsItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						findInDiagramsAction.run();
					}
				});
				allDiagramsItem.setEnabled(findInDiagramsAction.isEnabled());

				MenuItem modelViewItem = new MenuItem(findSubMenu, SWT.PUSH);
				modelViewItem.setText("&Model View");
				modelViewItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						findInModelViewAction.run();
					}
				});
				modelViewItem.setEnabled(findInModelViewAction.isEnabled());

				new MenuItem(menu, SWT.SEPARATOR);	
				
				// create the Previous Search item
				MenuItem prevMenuItem = new MenuItem(menu, SWT.CASCADE);
				prevMenuItem.setText("Run Previous &Search");
				Menu prevSubMenu = new Menu(menu);
				prevMenuItem.setMenu(prevSubMenu);

				populatePreviousSearchMenu(prevSubMenu);
				
				MenuItem itemClear = new MenuItem(menu, SWT.PUSH);
				itemClear.setText("C&lear Results");
				itemClear.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						clearTable();
					}
				});				
				itemClear.setEnabled(true);
				// Clear is only offered while the table has rows.
				if ( tableViewer.getTable().getItemCount() == 0) {
					itemClear.setEnabled(false);
				}

				MenuItem filterItem = new MenuItem(menu, SWT.PUSH);
				filterItem.setText("Filter &Results...");
				filterItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						filterAction.run();
					}
				});				
				filterItem.setEnabled(filterAction.isEnabled());
				
				new MenuItem(menu, SWT.SEPARATOR);

				MenuItem showHideColsMenuItem = new MenuItem(menu, SWT.PUSH);
				showHideColsMenuItem.setText("&Customize Columns...");
				showHideColsMenuItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						
						ColumnSelectionDialog dlg = new ColumnSelectionDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), view);
						dlg.open();						
					}
				});
				
				MenuItem cdfsItem = new MenuItem(menu, SWT.PUSH);
				cdfsItem.setText("Create Diagram from Selected &Elements...");
				cdfsItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						cdfsAction.run();
					}
				});		
				cdfsItem.setEnabled(cdfsAction.isEnabled());
				
				new MenuItem(menu, SWT.SEPARATOR);

				MenuItem propertiesItem = new MenuItem(menu, SWT.PUSH);
				propertiesItem.setText("&Properties");
				propertiesItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						findInPropertiesAction.run();
					}
				});
				propertiesItem.setEnabled(findInPropertiesAction.isEnabled());				
			}
		});		
	}
	
	private void populateColumnsMenu(Menu fMenu) {
		HashMap<String,String> cols = getColumnsFromPreferences();
		HashMap<String,String> checkedcols = getDisplayedColumnsFromPreferences();
		for (String key : cols.keySet()) {
		    ShowHideColumnAction action = new ShowHideColumnAction();
			String text = cols.get(key);
			action.setText(getDisplayWithAmpersand(text));
			// The id carries the preference key, which ShowHideColumnAction toggles. The check
			// mark shows whether that column is currently displayed.
			action.setId(key);
			if (checkedcols.get(key) != null)
				action.setChecked(true);
			addActionToMenu(fMenu, action);
		}		
	}
	
	/**
	 * This adds a mnemonic to each known header text. Any other text is returned unchanged.
	 */
	private String getDisplayWithAmpersand(String text) {
		if (text.equals("Name"))
			return "&Name";
		if (text.equals("Type"))
			return "T&ype";
		if (text.equals("Description"))
			return "&Description";
		if (text.equals("Notes"))
			return "No&tes";
		if (text.equals("Parent"))
			return "P&arent";
		if (text.equals("Project Hierarchy"))
			return "Project &Hierarchy";
		
		return text;
	}
	
	/**
	 * Add the previous search items to the menu
	 * 
	 * @param fMenu the menu to add to
	 */
	public void populatePreviousSearchMenu(Menu fMenu) {
		int count = 0;
		List<SearchCriteria> list = SearchResultsViewManager.INSTANCE.getSearchCriteria();
		
		for ( SearchCriteria criteria : list ) {
			// Ids are numbered in list order, "previousSearch0", "previousSearch1", and so on, and
			// only the first entry is checked.
			PreviousSearchAction action = new PreviousSearchAction(this,
				"previousSearch" + new Integer(count).toString(), criteria.formatValues(), criteria); //$NON-NLS-1$
			addActionToMenu(fMenu, action);
			
			if (count == 0)
				action.setChecked(true);
			count++;
		}
		
		new MenuItem(fMenu, SWT.SEPARATOR);
	
		// The clear entry carries no criteria.
		PreviousSearchAction clear = new PreviousSearchAction(this, "clear", "&Clear History", null); //$NON-NLS-1$
		addActionToMenu(fMenu, clear);
	}
	
	/**
	 * Add action to a menu
	 * 
	 * @param parent the menu to add to
	 * @param action the action to add
	 */
	private void addActionToMenu(Menu parent, Action action) {
		ActionContributionItem item = new ActionContributionItem(action);
		// An index of -1 appends the item at the end of the menu.
		item.fill(parent, -1);
	}


	/** Inner class that shows or hides a column of the results table
	 *  by toggling its preference.
	 **/
	private class ShowHideColumnAction extends Action
	{
		/* (non-Javadoc)
		 * @see org.eclipse.jface.action.Action#run()
		 */
		public void run()
		{
			// the id is the preference key of the column
			HashMap<String,String> checkedcols = getDisplayedColumnsFromPreferences();
			// The new state comes from the stored preference, not from the menu item's check mark.
			String checked = checkedcols.get(getId());
			
			if(checked != null) // we need to turn off the display
			{
				Activator.getDefault().getPreferenceStore().setValue(getId(), false);
			}
			else
			{
				Activator.getDefault().getPreferenceStore().setValue(getId(), true);
			}
			
			// This rebuilds every column from the updated preferences and reloads the rows.
			reloadTable();
		}
	};

	/** utility class that will only allow IElement objects to be in the table **/
	private class ElementFilter extends ViewerFilter
	{

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface
		 * .viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element)
		{
			// only show IElements
			if ( element instanceof IElement )
			{
				IElement ele = (IElement) element;
				String type = ele.getElementType(); 
				
				
				// always show diagram elements
				if ( type.equals("DiagramElement")) {
					return true;
				}
				
				// don't show datatype elements
				if ( type.endsWith("_DataType")) {
					return false;
				}

				// don't show types that are in the default excluded types pref
				IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
				if (store != null) {

					// types ending in "Task" are checked as the business process task type
					if (type.endsWith("Task")) 
						type = "BPTask";
					
					// This is a substring test on one stored string, so a type name that appears
					// anywhere inside it is hidden. For example, a stored value containing
					// "ActivityGroup" also hides the type "Activity".
					String excluded = store.getString("DefaultExcludedTypes");
					if ( excluded.contains(type) ) {
						return false;
					}
				}
				
				// ok to show
				return true;		
			}
			else
			{
				// all others aren't elements
				return false;
			}
		}
	}

	/************************************************************************/	
	/*                                                                      */
	/* Find results table provider methods                                  */
	/*                                                                      */
	/************************************************************************/	
	
	private class FindResultsContentProvider implements IStructuredContentProvider {
		
		/**
		 * No implementation
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		public void dispose() {
		}
		
		/**
		 * No implementation
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		
		/**
		 * Returns the elements of the input list, or an empty array.
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
		 */
		public Object[] getElements(Object inputElement) {
			// Any input that is not a List, including the empty string set by clearTable, yields
			// no rows.
			if ( inputElement instanceof List )
				return ((List)inputElement).toArray();
			return new Object[0];
		}
	}
		
	/** a label helper utility **/
	LabelProviderHelper labelHelper = new LabelProviderHelper();
	ElementLabelProvider labelProvider = new ElementLabelProvider();
	
	/**
	 * label provider for the find results table viewer
	 */
	private class FindResultsLabelProvider extends ElementLabelProvider implements ITableLabelProvider {

		/** (non-Javadoc)
		 * Returns the icon for an element.
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#
		 * getColumnImage(java.lang.Object, int)
		 */
		public Image getColumnImage(Object object, int columnIndex) {
			
			// Guards the period while reloadTable has disposed the columns and not yet recreated
			// them.
			if ( resultsTable.getColumnCount() == 0 )
				return (Image) null;
			
			// display an icon next to the name of the element
			if(columnIndex == 0) {
				if(object instanceof DiagramElement) {
					// A diagram element is swapped for its proxy diagram, looked up by XMI id, so
					// the row shows the diagram's icon.
					object = ProxyDiagram.getDiagram(((DiagramElement)object).getXMIID());
				}
				return UiProductHelper.getIcon(object);
			}
			
			// of course null if not in that column
			return (Image) null;
		}

		
		/**
		 * Returns the label text for an element.
		 * @see org.eclipse.jface.viewers.ITableLabelProvider
		 * #getColumnText(java.lang.Object, int)
		 */	
		public String getColumnText(Object object, int columnIndex) {

			if ( resultsTable.getColumnCount() == 0 )
				return ""; //$NON-NLS-1$

			TableColumn col = resultsTable.getColumn(columnIndex);
			String colText = col.getText();
			
			// The branches compare against the header text ("Parent", "Project Hierarchy"), not
			// against the preference keys used by the sorter.
			if(colText.equals("Name")) {
				return ParagraphConverter.fromCrLf(((INamed) object).getName());
			} else {
				if ( colText.equals("Type")) {
					return getDisplayStringForElementType(object);
				} else {
					if ( colText.equals("Description") ) {
						if ( object instanceof IDocumentable ) {
							return CrLfConverter.fromCrLf(((IDocumentable) object).getDocumentation());
						}
					} else {
						if ( colText.equals("Notes") ) {
							if ( object instanceof IDocumentable ) {
								return CrLfConverter.fromCrLf(((IDocumentable) object).getNote());
							}
						} else {
							if ( colText.equals("Parent") ) {
								return getParentString(object);
							} else {
								if ( colText.equals("Project Hierarchy") ) {
									if ( object instanceof IElement ) {
										IVersionableElement owner = ((IElement)object).getOwner();
										if ( owner instanceof INamed ) {
											return NameManager.getFullyQualifiedDisplayName((INamed)owner, true, "."); //$NON-NLS-1$
										}
									}
								}
							}
						}
					}
				}
			}
			
			return ""; //$NON-NLS-1$
		}		
			
		private String getParentString(Object object) {
			
			if(object instanceof IReferenceObject) {
				IProject project = ((IReferenceObject)object).getProject();
				String s = labelHelper.getText(project);
				// Result format is "label (type)" for the element's project.
				s+=" ("+labelProvider.getDisplayStringForElementType(project)+")";
				return s;
			}
			else if(object instanceof IElement) {
				IVersionableElement verEle = ((IElement)object).getOwner();
				if(verEle!=null){
					String eleType = verEle.getElementType();
					// An owner of type BPProcess is skipped in favour of its own owner unless
					// "ShowProcessInApp" is set. A missing infrastructure plugin counts as the
					// preference being off.
					if(eleType.equals("BPProcess")) {
						boolean showProcess = false;
						if(InfrastructurePlugin.getDefault()!=null)
							showProcess=InfrastructurePlugin.getDefault().getPreferenceStore().getBoolean("ShowProcessInApp");
						if(!showProcess)
							verEle = verEle.getOwner();
					}
					String s = labelHelper.getText(verEle);
					s+=" ("+labelProvider.getDisplayStringForElementType(verEle)+")";
					return s;
				}
			}
			return "";
		}
	}	
	
	/**
	 * This is the inner class to handle Diagram events.  
	 */
	protected class DiagramEventsHandler implements IPartListener {
		/**
		 * Activating, opening or closing a diagram editor refreshes the icon. Deactivation and
		 * bringing a part to the top are ignored.
		 */
		public void partActivated(IWorkbenchPart part) {
			if ( part instanceof DiagramEditor ) {
				updateFindInActiveDiagramAction();
			}
		}

		public void partBroughtToTop(IWorkbenchPart part) {
		}

		public void partClosed(IWorkbenchPart part) {
			if ( part instanceof DiagramEditor ) {
				updateFindInActiveDiagramAction();
			}
		}

		public void partDeactivated(IWorkbenchPart part) {
		}

		public void partOpened(IWorkbenchPart part) {
			if ( part instanceof DiagramEditor ) {
				updateFindInActiveDiagramAction();
			}
		}		
	}

	/**
	 * This is the inner class to handle Workspace events.  In this case, we need to catch
	 * when the workspace is opened from a close event. This will define whether or not the
	 * new search buttons are enabled or disabled
	 */
	protected class WorkspaceEventsHandler extends WorkspaceEventsAdapter {
		public void onWorkspaceOpened(Workspace space) {
			searchDialogAction.setEnabled(true);
			previousAction.setEnabled(true);
		}

		public void onWorkspaceClosed(Workspace space) {
			searchDialogAction.setEnabled(false);
			previousAction.setEnabled(false);
			// Results from a closed workspace are removed along with the actions being disabled.
			clearTable();
		}
		
	}
	
	/** the workspace events handler */
	private WorkspaceEventsHandler workspaceEventsHandler;

	/***************************************************************************************************
	 * TABLE SORTER
	 */
	private boolean sortAscending = true;
	private ElementLabelProvider sortProvider = new ElementLabelProvider();
	
	/**
	 * Table viewer sorter
	 */
	private class ResultsTableSorter extends ViewerSorter {
 
		private String key;
		
		/**
		 * the constructor
		 */
		public ResultsTableSorter(String header) {
			key = header;
		}

		/**
		 * compare elements based on properties
		 */
		@Override
		public int compare(Viewer viewer, Object o1, Object o2) {
			
		    // The key is a preference key such as "Owner" or "OwnerFQN", not the header text such
		    // as "Parent". A key that matches none of the six branches in getValue makes every
		    // pair compare equal.
		    int result = collator.compare( getValue(o1), getValue(o2) ); 
			
		    if (!sortAscending) result = result*-1;
		    return result;
		}
		
		/**
		 * returns a value to be sorted
		 * 
		 * @return a value to be sorted
		 */
		private String getValue(Object object) {
			String s = ""; //$NON-NLS-1$
			if (key.equals("Name")) {
				if(object instanceof INamed)
					s=((INamed)object).getName();
			}
			else if(key.equals("Type")) {
				return sortProvider.getDisplayStringForElementType(object);
			}
			else if (key.equals("Description")) {
				if(object instanceof IDocumentable) {
					s=((IDocumentable)object).getDocumentation();
				}
			}
			else if (key.equals("Notes")) {
				if(object instanceof IDocumentable) {
					s=((IDocumentable)object).getNote();
				}
			}
			else if(key.equals("Owner")) {
				if(object instanceof IElement) {
					IVersionableElement owner = ((IElement)object).getOwner();
					if(owner instanceof INamed) {
						s = ((INamed)owner).getName();
					}
				}
			}
			else if(key.equals("OwnerFQN")) {
				if(object instanceof IElement) {
					IVersionableElement owner = ((IElement)object).getOwner();
					if(owner instanceof INamed){
						s = NameManager.getFullyQualifiedDisplayName((INamed)owner, true, "."); //$NON-NLS-1$
					}
				}
			}
			return s;
		}
	}	
	
    /**
     * Update the icon of the Find In Active Diagram action.
     */
    public void updateFindInActiveDiagramAction() {
    	
    	if ( findInActiveDiagramAction != null ) {
    		
    		String icon = "diagramgrouping.gif"; //$NON-NLS-1$
    		
    		IDiagram active = DiagramHelper.getActiveDiagram();
    		
    		if ( active != null ) {
    			// The icon falls back to the generic grouping image when there is no active
    			// diagram or no image generator for its nature. A generated name "x" becomes
    			// "x.gif", looked up in this plugin's images.
    			IImageGenerator ig = UiProductHelper.getImageGenerator(active.getNamespace().getNature());
    			if ( ig != null ) {
    				icon = ig.getIconAsString(active.getProxyDiagram()) + ".gif"; //$NON-NLS-1$
    			}
    		}
    		
    		findInActiveDiagramAction.setImageDescriptor(Activator.getImageDescriptor(icon));
    	}
    }

    /**
	 * Class for the create diagram from selected actions
	 */
	private class CDFSSearchResultsAction extends SearchAction {

		/** 
		 * the constructor 
		 */
		public CDFSSearchResultsAction(SearchResultsView view, String id) {
			super(view, id);
		}
		
		/** 
		 * returns whether the action is enabled or not
		 */
		public boolean isEnabled() {			
			IStructuredSelection selection = 
				(IStructuredSelection) tableViewer.getSelection();	
			
			for (Object obj : selection.toList()) {
				// A selection that includes a workspace, project proxy or project disables the
				// action, whatever the delegate reports.
				if ( obj instanceof Workspace || obj instanceof ProjectProxy || obj instanceof IProject )
					return false;
			}
			
			// isEnabled also hands the current selection to the delegate. run() passes no
			// selection of its own, so the context menu asking isEnabled before the item is
			// clicked is what primes the delegate.
			cdfsActionDelegate.selectionChanged(this, selection);
			return super.isEnabled();
		}			
		
		/**
		 * the action was run
		 */
		public void run() {
			// Without a delegate, running does nothing.
			if ( cdfsActionDelegate != null ) {
				cdfsActionDelegate.run(null);
			}
		}
	}		
    
    /**
     * this class hides the results over the display limit
     */
    private class CountFilter extends ViewerFilter {
    	
    	public void reset() {
    		SearchManager.INSTANCE.resetCount();    		
    	}

    	@Override
    	public boolean select(Viewer viewer, Object parentElement,
		  Object element) {

    		// Once the search manager reports the display limit is reached, every further row is
    		// hidden. The counting itself is kept by the search manager and restarted by reset().
    		if ( SearchManager.INSTANCE.overDisplayLimit() ) {
    			return false;    			
    		}
    		
    		return true;
    	}
    }
}
