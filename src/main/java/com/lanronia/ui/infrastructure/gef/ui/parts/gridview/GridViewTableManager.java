package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumn;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumnDataProvider;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewHeadingColumn;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.UMFCellEditor;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ReferenceObjectFolderTreeElement;
import com.lanronia.ui.infrastructure.views.model.GroupTreeFolder;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * A helper class used by the GridView to manage the various tables used in conjunction
 * with it. Handles all interactions with SWT and JFace components in order to keep
 * the GridView class from becoming too unweildy. 
 */
public class GridViewTableManager 
{
    private UMFTable table;
    private int addableItemFirstColumn = 0;
    private boolean ignoreArrowTraversal = false;
    private Object beingModified;
    private ArrayList<GridViewColumn> shownColumns;
    private final HashMap<String, GridViewColumn> columnDepot;
    private TableViewer tableViewer;
    
	protected GridViewContentProvider contentProvider;
    /**
     * This initializer runs before the constructor body. The provider reads shownColumns at call
     * time, not when it is created.
     */
    protected ITableLabelProvider labelProvider = createLabelProvider();
    
    /** 
     * Creates a new TableManager
     */
    public GridViewTableManager() 
    {
        this.columnDepot = new HashMap<String, GridViewColumn>();
		this.contentProvider = new GridViewContentProvider();
        this.shownColumns = null;
        this.beingModified = null;
        createColumnList();
    }
    
    /**
     * Sets the set of columns to be displayed
     * 
     * @param columns The columns
     */
    public void setShownColumns(ArrayList<GridViewColumn> columns) {
    	shownColumns = columns;
    }
    
    /**
     * Returns the GridViewContentProvider associated with this GridViewTableManager
     * 
     * @return the GridViewContentProvider associated with this GridViewTableManager
     */
    public GridViewContentProvider getContentProvider() 
    {
        return this.contentProvider;
    }

    /**
     * Returns the ITableLabelProvider associated with this GridViewTableManager
     * 
     * @return the ITableLabelProvider associated with this GridViewTableManager
     */
    public ITableLabelProvider getLabelProvider() 
    {
        return this.labelProvider;
    }

    /**
     * Returns the actual SWT Table associated with this GridViewTableManager
     * 
     * @return the actual SWT Table associated with this GridViewTableManager
     */
    public Table getTable() 
    {
        return this.table;
    }

    /**
     * Returns the element currently having one of its properties being modified, which is null if no
     * modification is currently being made
     * 
     * @return the element currently having one of its properties being modified
     */
    public Object getBeingModifiedElement() {
    	return beingModified;
    }
    
    /**
     * Sets the GridViewTableManager's underlying SWT Table
     * 
     * @param table the GridViewTableManager's underlying SWT Table
     */
    public void setTable(UMFTable table) 
    {
        this.table = table;
    }

    /**
     * Sets the GridViewTableManager's underlying JFace Table Viewer
     * 
     * @param newTableViewer the GridViewTableManager's underlying JFace Table Viewer
     */
	public void setViewer(TableViewer newTableViewer) {
		this.tableViewer = newTableViewer;
	}
	
	/**
	 * Sets which of the possible columns are available for use in the GridView; if none of the elements in the given
	 * array of actual items are valid for the column, it will become unavailable
	 * 
	 * @param elements the array of model elements actually in the GridView
	 */
    public void updateColumnAvailability(Object[] elements) {
    	for (GridViewColumn col : columnDepot.values()) {
    		// Reset first so a column stays available only if it is always available or valid for
    		// at least one element. With an empty array only always-available columns remain.
    		col.setAvailable(col.getAlwaysAvailable()); //start out unavailable unless it was originally set otherwise
    		for (Object element : elements) {
    			if (col.isValidForElement(unwrapGridViewItem(element))) {
    				col.setAvailable(true);
    				break;
    			}
    		}
    	}
    }
    
    /*
     * Loads up the common list of columns through the extension registry
     */
    private void createColumnList() {
    	GridViewColumn column;
    	IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
    	
    	// Without a registry the column depot stays empty.
    	if(extensionRegistry == null)
    		return;
    	
    	IExtensionPoint point = extensionRegistry.getExtensionPoint("com.lanronia.ui.infrastructure.gridViewColumns");
    	IExtension[] extensions = point.getExtensions();
    	for (IExtension extension : extensions)
    	    for (IConfigurationElement configElement : extension.getConfigurationElements()) 
    	    {
    	        Object object;
    	        try 
    	        {
    	        	String identifier = configElement.getAttribute("provider");
    	        	
    	        	// Columns are keyed by the "provider" attribute, so later elements with the
    	        	// same key reuse the existing column and only contribute another data
    	        	// provider. The text, visibility, order and width come from the first element
    	        	// seen.
    	        	if(columnDepot.containsKey(identifier))
    	        		column = columnDepot.get(identifier);
    	        	else {
    	        		object = configElement.createExecutableExtension("type");
            	        if(object instanceof GridViewColumn == false)
            	        	continue;
            	        
            	        column = (GridViewColumn)object;
            	        column.setText(configElement.getAttribute("text"));
            	        
            	        boolean shown = true;
            	        // A missing "shown" attribute means shown; any value other than exactly
            	        // "true" means hidden.
            	        if(configElement.getAttribute("shown") != null)
            	        	shown = configElement.getAttribute("shown").equals("true");
            	        column.setVisibleByDefault(shown);
            	        column.setVisible(shown);
            	        
            	        if(configElement.getAttribute("order") != null)
            	        	column.setPosition(Integer.parseInt(configElement.getAttribute("order")));
            	        
            	        if(configElement.getAttribute("width") != null)
            	        	column.setMinimumWidth(Integer.parseInt(configElement.getAttribute("width")));
            	        
            	        // The attribute only has to be present; its value is not read.
            	        if(configElement.getAttribute("alwaysAvailable") != null)
            	        	column.setAlwaysAvailable(true);
            	        
            	        columnDepot.put(identifier, column);
    	        	}
    	        	
        	        object = configElement.createExecutableExtension("provider");
        	        if(object instanceof GridViewColumnDataProvider)
        	        	column.addProvider((GridViewColumnDataProvider)object);
    	        } catch (CoreException e) {
    	            e.printStackTrace();
    	        }
    	    }
    }
    
    /**
     * Gets an array of all the currently available columns, as returned by the columnDepot
     * 
     * @return an array of all the currently available columns
     */
    public GridViewColumn [] getAvailableColumns() {
    	return this.getSortedColumns().toArray(new GridViewColumn[0]);
    }
    
    /**
     * Adds the columns for the table
     * 
     * @param elements
     * @param gridView
     */
	public void addColumns(Object[] elements, final GridView gridView) {
		shownColumns = new ArrayList<GridViewColumn>();
		
		for (GridViewColumn column : this.getAvailableColumns())
			if (column.isVisible())
				shownColumns.add(column);
		
		Collections.sort(shownColumns, new Comparator<GridViewColumn>() {
			public int compare(GridViewColumn arg0, GridViewColumn arg1) {
				return arg0.getPosition() - arg1.getPosition();
			}
		});
		
		int col = 0;	
		// The row heading column is always at index 0. From here on, an index into shownColumns is
		// also the table column index, the cell editor index and the column property index.
		// CellModifier.modify, getColumnText and the tab/enter navigation all rely on this.
		shownColumns.add(col, new GridViewRowHeadingColumn(this.table));
		// For these folder types there is no heading column, and addable rows start editing at
		// column 1. Otherwise addableItemFirstColumn is left at its current value.
		if((gridView.getCurrent() instanceof ReferenceObjectFolderTreeElement) || (gridView.getCurrent() instanceof GroupTreeFolder))
			addableItemFirstColumn = ++col; //the first column is unavailable for the addable item
		else
			shownColumns.add(++col, new GridViewHeadingColumn(this.table));
		
		for (GridViewColumn column : shownColumns)
			column.createColumn(tableViewer);
	}
	
	/**
	 * Adds the appropriate menu items to the menuManager
	 * 
	 * @param menuManager
	 */
	public void createContextMenu(IMenuManager menuManager, GridView gridview) {
		menuManager.add(new Separator("columns.group"));
		
		for (GridViewColumn column : getSortedColumns())
			menuManager.add(this.new ToggleColumnAction(column, gridview));
	}
	
    /**
     * Hides any of the columns that are irrelevant for the given Object[] (assumed to be the children of a single parent, 
     * usually for a single expanded row in the GridView, but not necessarily as long as they are all of the same type) 
     * 
     * @param elements the objects to check against
     */
    public void hideUncommonColumns(Object[] elements) {
    	for (Object elem : elements) {
    		elem = this.unwrapGridViewItem(elem);
    		if(elem instanceof GridViewAddableItem)
    			continue;
    		
    		//if the current column isn't valid for this element, hide it
        	for (GridViewColumn column : columnDepot.values()) {
        		// One non-addable element that a column does not support hides the column and
        		// clears its default. Nothing here ever shows it again.
        		if(column.isValidForElement(elem) == false) {
        			column.setVisibleByDefault(false);
        			column.setVisible(false);
        		}
        	}
    	}
    }
    
	/**
	 * Updates column order based on the table's columnOrder
	 * 
	 */
	public void updateColumnOrder() {
		// Positions are rewritten to the visual indices of the SWT column order, matched by header
		// text. A column with no matching header takes the slot after the last matched one. For
		// example, with old order A, D, B, C and the table showing A, B, C: A gets 0, D gets 1, B
		// gets 1, C gets 2; the overlap pass then gives A 0, D 1, B 2, C 3.
		GridViewColumn[] oldOrder = getAvailableColumns();
		int lastPos = -1;
		
		for (int i=0; i<oldOrder.length; i++) {
			int j;
			for (j=0; j<table.getColumnOrder().length; j++) {
				if (table.getColumns()[table.getColumnOrder()[j]].getText().equals(oldOrder[i].getText())) {
					oldOrder[i].setPosition(j);
					lastPos = j;
					break;
				}
			}
			if (j==table.getColumnOrder().length) {
				oldOrder[i].setPosition(lastPos+1);
			}
		}
		
		// There may also be overlaps, so we need
		// to resolve these in favour of the column to right
		for (int i=oldOrder.length-1; i>1; i--) {
			// Only adjacent pairs from index 2 down are compared, so indices 0 and 1 are never
			// checked against each other. On a tie the right-hand column is pushed one place on,
			// and every column already past it moves up by one so relative order is kept.
			int pos = oldOrder[i].getPosition();
			// Overlap, so bump
			if (pos == oldOrder[i-1].getPosition()) {
				for (int j=0; j<oldOrder.length; j++) {
					if (oldOrder[j].getPosition() > pos) {
						oldOrder[j].setPosition(oldOrder[j].getPosition()+1);
					}
				}
				oldOrder[i].setPosition(pos+1);
			}
		}
	}
	
	/*
	 * Not that it really matters much, but the value held by the 
	 * property key is the same as "getText()" on the column
	 */
	public boolean isValidForElement(String property, Object element) {
		element = this.unwrapGridViewItem(element);
		
		// Matching is by column text, and the first shown column with that text decides. Heading
		// columns are valid for every element, and an unknown property is never valid.
		// shownColumns must have been set before this is called.
		for (GridViewColumn column : shownColumns) {
			if(column.getText().equals(property)) {
				if(column instanceof GridViewHeadingColumn)
					return true;
				
				return column.isValidForElement(element);
			}
		}
		
		return false;
	}
	
	public void applyFormatting(String property, int row, TableItem item) {
		for (GridViewColumn column : shownColumns)
			if(column.getText().equals(property))
				column.applyFormatting(row, item);
	}
	
	/**
	 * Returns the columns names and their display strings, the latter being the properties
	 * 
	 * @return the column names
	 */
    protected String[] getColumnProperties() {
    	List<String> names = new ArrayList<String>();
    	for (GridViewColumn column : shownColumns)
    		names.add(column.getText());
    	
        return names.toArray(new String[0]);
    }

    /**
     * Gets a simple cell modifier which will handle updating data in the model when the cells are edited
     * 
     * @return the Cell Modifier
     */
    protected ICellModifier getCellModifier() {
        return new CellModifier();
    }

    /**
     * Gets an array of ICellEditors which can be used to interactively edit the cells in the GridView's
     * table.
     * 
     * @return an array of ICellEditors which can be used to interactively edit the cells in the GridView's table.
     */
    protected final CellEditor[] getCellEditors() 
    {
        // A null editor is still added so editor indices stay aligned with shownColumns.
        final ArrayList<CellEditor> editors = new ArrayList<CellEditor>();
        
        for (GridViewColumn column : shownColumns) {
        	CellEditor currentEditor = column.getCellEditor(table);
        	
        	if (currentEditor != null)
        	{
        		currentEditor.getControl().addFocusListener(new FocusListener() 
        		{
					public void focusGained(FocusEvent e) {}
					public void focusLost(FocusEvent e) {
						ignoreArrowTraversal = false;
					}
        		});
            	
            	currentEditor.getControl().addKeyListener(new KeyListener()
            	{
            		public void keyPressed(KeyEvent e) 
            		{
            			// Plain Enter is suppressed here and handled by the traverse listener
            			// below as a move to the next row. Ctrl+Enter is passed through to the
            			// editor.
            			if(e.character == '\r') 
            			{
            				if((e.stateMask & SWT.CTRL) == 0) 
            				{
            					e.doit = false;
            				}
            			} 
            			else if(e.keyCode == SWT.F2) 
            			{
            				// After F2, arrow keys stay inside the editor until it loses focus,
            				// which resets the flag.
            				ignoreArrowTraversal = true;
            			} 
            			else if(e.keyCode == SWT.ARROW_LEFT && !ignoreArrowTraversal) 
            			{
            				tabPerformed(e.widget, true);
            			}
            			else if(e.keyCode == SWT.ARROW_RIGHT && !ignoreArrowTraversal) 
            			{
            				tabPerformed(e.widget, false);
            			}
            		}

					public void keyReleased(KeyEvent e) {}
            	});
            	
            	currentEditor.getControl().addTraverseListener(new TraverseListener() 
            	{
					public void keyTraversed(TraverseEvent e) {
						if(e.detail == SWT.TRAVERSE_TAB_PREVIOUS) 
						{
							tabPerformed(e.widget, true);
							// Setting doit to false stops SWT's own focus traversal, so only
							// tabPerformed moves the editor.
							e.doit = false;
						} 
						else if(e.detail == SWT.TRAVERSE_TAB_NEXT) 
						{
							tabPerformed(e.widget, false);
							e.doit = false;
						} 
						else if(e.detail == SWT.TRAVERSE_RETURN && (e.stateMask & SWT.CTRL) == 0) 
						{
							enterPerformed(e.widget, false);
							e.doit = false;
						}
					}
            	});
            	
            	currentEditor.addListener(new ICellEditorListener() {
        			public void applyEditorValue() {}
        			public void cancelEditor() {
        				// After a cancel, focus goes back to the table so keyboard navigation
        				// continues there.
        				table.forceFocus();
        			}
        			public void editorValueChanged(boolean oldValidState, boolean newValidState) {}
            	});
        	}
            
            editors.add(currentEditor);
        }
        
        // An empty column list still yields a one-element array holding null rather than an empty
        // array.
        if(editors.size() == 0)
        	editors.add(null); //hack to prevent null array
        
        return editors.toArray(new CellEditor[0]);
    }
    
    /*
     * Gets all the columns that are available, in the appropriate order
     */
    private ArrayList<GridViewColumn> getSortedColumns() {
    	ArrayList<GridViewColumn> orderedColumns = new ArrayList<GridViewColumn>();
    	
    	for (GridViewColumn col : columnDepot.values()) {
    		int i;
    		for (i=0; i < orderedColumns.size(); i++) {
    			// Insertion sort by position. Using >= puts a later column ahead of earlier ones
    			// with the same position, and HashMap iteration order decides which comes later,
    			// so ties have no fixed order.
    			if(orderedColumns.get(i).getPosition() >= col.getPosition())
    				break;
    		}
    		
    		// The insertion index is worked out for every column, but only available columns are
    		// inserted.
    		if (col.isAvailable())
    			orderedColumns.add(i, col);
    	}
    	
    	return orderedColumns;
    }
    
    private void enterPerformed(Widget control, boolean shift) {
    	int activeEditor = -1;
    	int initialEditor = -1;
    	int rowSelectionIndex = table.getSelectionIndex();
    	int initialRowSelectionIndex = rowSelectionIndex;
    	String property = "";
    	String cellEditorValue = "";
    	Object nextSelection = null;
    	Object initialSelection = null;
    	
    	for (int i = 0; i < tableViewer.getCellEditors().length; ++i) 
    	{
    		CellEditor editor = tableViewer.getCellEditors()[i];
    		
    		if(editor == null || editor.getControl() != control) 
    			continue;
    		
    		activeEditor = i;
    		initialEditor = activeEditor;
    		cellEditorValue = editor.getValue().toString();
    		break;
    	}
    	
    	if(activeEditor == -1) 
    		return;
    	
    	String column = (String)tableViewer.getColumnProperties()[initialEditor];
    	
    	// The row is read before the commit only to see whether it holds an addable item; it is
    	// read again after the commit inside the loop.
    	initialSelection = table.getItem(initialRowSelectionIndex).getData();
    	boolean redrawing = (((GridViewItem)initialSelection).getElement() instanceof GridViewAddableItem);
    	
    	commitEditorValue(initialRowSelectionIndex, activeEditor, redrawing);
    	
    	// Enter moves along the same column: down a row, wrapping from the last row to row 0. With
    	// shift it moves up, and wrapping above row 0 also moves to the previous editor. The loop
    	// ends only on a row and column that is valid and has an editor.
    	do {
    		if(shift) 
    		{
    			rowSelectionIndex--;
    		} 
    		else 
    		{
    			rowSelectionIndex++;
    		}
    		
    		//row looping logic
    		if(rowSelectionIndex >= table.getItemCount()) 
    		{
    			rowSelectionIndex = 0;
    		}
    		else if(rowSelectionIndex < 0)
    		{
    			rowSelectionIndex = table.getItemCount() - 1;

    			//also move to the previous editor
    			activeEditor--;
    			if(activeEditor < 0) 
    				activeEditor = tableViewer.getCellEditors().length - 1;
    		}
    		
    		nextSelection = table.getItem(rowSelectionIndex).getData();
    		
    		//hack to jump to first editor for addable items
    		if(nextSelection instanceof GridViewItem) 
    		{
    			Object element = ((GridViewItem)nextSelection).getElement();
    			
    			//if the row is an addable item, start from its first usable column
    			if(element instanceof GridViewAddableItem)
    				activeEditor = addableItemFirstColumn;
    		}
    		
        	initialSelection = table.getItem(initialRowSelectionIndex).getData();
        	
    		if(initialSelection instanceof GridViewItem) 
    		{
    			Object element = ((GridViewItem)initialSelection).getElement();
    			
    			//if it's a name, make sure it changed
        		if(column.equals("Name")) 
        		{
        			if(element instanceof INamed) 
        			{
        				if(!cellEditorValue.equals(((INamed)element).getName())) 
        					nextSelection = initialSelection;
        			}
        		}
        	}
    		
    		//get the next column
    		property = (String)tableViewer.getColumnProperties()[activeEditor];
    		
    		if(isValidForElement(property, nextSelection) && tableViewer.getCellEditors()[activeEditor] != null)
    			break;
    	} while(true);
    	
    	//activate the editor and put a select all in there
    	activateEditor(nextSelection, activeEditor);
	}

    //TODO - naturally, lots of similar code to the enterPerformed method, and it would ease maintenance
    //	     if there was some way of combining them in the future
	private void tabPerformed(Widget control, boolean shift) {
    	int activeEditor = -1;
    	int initialEditor = -1;
    	int rowSelectionIndex = table.getSelectionIndex();
    	int initialRowSelectionIndex = rowSelectionIndex;
		String property = "";
		String cellEditorValue = "";
		Object newSelection = null;
    	
    	for (int i = 0; i < tableViewer.getCellEditors().length; ++i) 
    	{
    		CellEditor editor = tableViewer.getCellEditors()[i];
    		
    		if(editor == null || editor.getControl() != control) 
    			continue;
    		
    		activeEditor = i;
    		initialEditor = activeEditor;
    		cellEditorValue = editor.getValue().toString();
    		break;
    	}
    	
    	if(activeEditor == -1) 
    		return;
    	
    	String column = (String)tableViewer.getColumnProperties()[initialEditor];
    	Object initialSelection = table.getItem(initialRowSelectionIndex).getData();
    	boolean redrawing = (((GridViewItem)initialSelection).getElement() instanceof GridViewAddableItem);
		commitEditorValue(initialRowSelectionIndex, activeEditor, redrawing);
    	
    	// Tab moves to the next column that can be modified in the row being left. Running past
    	// the last editor wraps to column 0 of the next row; running before the first wraps to the
    	// last editor of the previous row. Both row moves wrap around the table.
    	do {
    		if(shift) 
    		{
    			activeEditor = getPreviousEditableColumn(initialRowSelectionIndex, activeEditor);
    		} 
    		else 
    		{
    			activeEditor = getNextEditableColumn(initialRowSelectionIndex, activeEditor);
    		}
    		
    		//row looping logic
    		if(activeEditor >= tableViewer.getCellEditors().length) 
    		{
    			rowSelectionIndex++;
    			if(rowSelectionIndex >= table.getItemCount()) 
    				rowSelectionIndex = 0;
    			activeEditor = 0;
    		}
    		else if(activeEditor < 0)
    		{
    			rowSelectionIndex--;
    			if(rowSelectionIndex < 0) 
    				rowSelectionIndex = table.getItemCount() - 1;
    			activeEditor = tableViewer.getCellEditors().length - 1;
    		}
    		
    		newSelection = table.getItem(rowSelectionIndex).getData();
    		initialSelection = table.getItem(initialRowSelectionIndex).getData();
    		
    		//going backwards checks the row being left, otherwise the row being entered
    		Object selection = shift ? initialSelection : newSelection;
    		
        	if(selection instanceof GridViewItem) 
        	{
        		Object element = ((GridViewItem)selection).getElement();
        		
        		//if it's a name, make sure it changed
        		if(column.equals("Name")) 
        		{
        			if(element instanceof INamed) 
        			{
        				if(!cellEditorValue.equals(((INamed)element).getName())) 
        				{
        					// If the committed Name still differs from the element's name, the
        					// editor returns to the Name column.
        					activeEditor = initialEditor;
        				}
        			}
        		}
        	}
        	
        	//get the next column
    		property = (String)tableViewer.getColumnProperties()[activeEditor];
    		
    		if(isValidForElement(property, newSelection) && tableViewer.getCellEditors()[activeEditor] != null)
    			break;
    	} while(true);
    	
    	//activate the editor and put a select all in there
    	activateEditor(newSelection, activeEditor);
	}
	
	private int getNextEditableColumn(int rowSelectionIndex, int activeEditor) {
		Object initialSelection = table.getItem(rowSelectionIndex).getData();
		Object element = ((GridViewItem)initialSelection).getElement();
		GridViewColumn gridViewColumn = null;
		
		while(true) {
			activeEditor++;
			// When no modifiable column is left, this returns shownColumns.size(). The caller
			// treats that as past the last editor, which holds because there is one editor per
			// shown column.
			if (activeEditor > (shownColumns.size() - 1)) {
				return activeEditor;
			}
			
            gridViewColumn = shownColumns.get(activeEditor);
            if(gridViewColumn.canModify(element)) {
				break;	
			}
		}
		
		return activeEditor;
	}
	
	private int getPreviousEditableColumn(int rowSelectionIndex, int activeEditor) {
		Object initialSelection = table.getItem(rowSelectionIndex).getData();
		Object element = ((GridViewItem)initialSelection).getElement();
		GridViewColumn gridViewColumn = null;
		
		while(true) {
			activeEditor--;
			// Returns -1 when no modifiable column is left; the caller then wraps to the previous
			// row.
			if (activeEditor < 0) {
				return activeEditor;
			}
			
            gridViewColumn = shownColumns.get(activeEditor);
            if (gridViewColumn.canModify(element)) {
				break;	
			}
		}
		
		return activeEditor;
	}
	
	private void commitEditorValue(int rowSelectionIndex, int activeEditor, boolean redrawing)
	{	
		if(redrawing) tableViewer.getControl().setRedraw(false);
		
		tableViewer.getCellEditors()[activeEditor].deactivate();
    	tableViewer.refresh();
    	GuiThreadRunner.flushEventQueue();
    	
    	if(redrawing) tableViewer.getControl().setRedraw(true);
	}
	
	/**
	 * A UMFCellEditor is prepared with doActivate before the viewer opens it on the element.
	 */
	private void activateEditor(Object nextSelection, int activeEditor)
	{	
		CellEditor editor = tableViewer.getCellEditors()[activeEditor];
		
		if(editor instanceof UMFCellEditor) {
			((UMFCellEditor)editor).doActivate();
		}
		
		tableViewer.editElement(nextSelection, activeEditor);
	}
	
    /*
     * Gets the element at the heart of the given element
     */
    private Object unwrapGridViewItem(Object element) {
    	if(element instanceof GridViewItem)
    		return ((GridViewItem)element).getElement();
    	
    	return element;
    }
    
	/**
	 * Basically a bridge between the GridView and the TableViewer; delegates directly
	 */
    private class CellModifier implements ICellModifier 
    {
        
    	/* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
         */
        public boolean canModify(Object element, String property) 
        {
        	if(element instanceof TableItem) 
        		element = ((TableItem)element).getData();
        	
        	element = unwrapGridViewItem(element);
        	
        	for (GridViewColumn column : shownColumns)
        		if(column.getText().equals(property))
        			return column.canModify(element);
        	
        	return false;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
         */
        public Object getValue(Object element, String property) 
        {
        	Object value = null;
            if(element instanceof TableItem) 
            	element = ((TableItem)element).getData();
            
            element = unwrapGridViewItem(element);
            
            for (GridViewColumn column : shownColumns) {
	            if(column.getText().equals(property)) 
	            {
	            	value = column.getValue(element);
	            	break;
	            }
            }
            return value;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
         */
        public void modify(Object element, String property, Object value) 
        {
            TableItem item = null;
            
            if (element instanceof TableItem) 
            {
                item = (TableItem)element;
                element = item.getData();
            }
            
            element = unwrapGridViewItem(element);
           
            for(int i=0;i<shownColumns.size();i++) 
            {
            	GridViewColumn column = shownColumns.get(i);
            	if(!column.getText().equals(property))
            		continue;
            	
            	// beingModified holds the element only while column.modify runs, so
            	// getBeingModifiedElement is non-null only during that call.
            	beingModified = element;
        		column.modify(element, value);
        		beingModified = null;
        		
        		// Only the edited cell is updated in place, at index i, which matches the table
        		// column. Addable items are skipped.
        		if(item != null && !(element instanceof GridViewAddableItem))
        			item.setText(i, column.getCellDisplayValue(element));
        		break;
            }
            
    		// Editing the current sort column refreshes the viewer so the row moves to its sorted
    		// place.
    		if(table.getSortColumn() != null && table.getSortColumn().getText().equals(property))
    			tableViewer.refresh();
        }
    }

	/**
	 * Sorts the GridViewTableManager's elements by the desired column in the desired direction
	 * 
	 * @param columnName
	 * @param direction
	 */
	public void sortByColumn(String columnName, int direction) {
		// The SWT column and the GridViewColumn are matched by header text.
		for (TableColumn col : table.getColumns()) {
			if (col.getText().equals(columnName)) {
				for (GridViewColumn gvcol : shownColumns) {
					if(gvcol.getText().equals(columnName))
						gvcol.setAsSortColumn(tableViewer, col, direction);
				}
			}
		}
	}

	/*
	 * Simple label provider which delegates directly to the GridViewColumns themselves
	 */
    private ITableLabelProvider createLabelProvider()
    {
        return new TableLabelProviderAdapter() {
        	
			@Override
			public String getColumnText(Object element, int columnIndex) {
				// Indexes past the shown columns give an empty string. The cast to GridViewItem
				// picks the column's GridViewItem overload of getCellDisplayValue.
				if(columnIndex < shownColumns.size())
					if(element instanceof GridViewItem)
						return shownColumns.get(columnIndex).getCellDisplayValue((GridViewItem)element);
					else
						return shownColumns.get(columnIndex).getCellDisplayValue(element);
				
				return "";
			}
        };
    }
    
    /*
     * Makes visibility toggling actions a bit tidier in createContextMenu
     */
    private class ToggleColumnAction extends Action {
    	private final GridViewColumn column;
    	private final GridView gridView;
    	
		public ToggleColumnAction(GridViewColumn column, GridView gridView) {
			super(column.getText());
			this.column = column;
			this.gridView = gridView;
		}
		
		/**
		 * Checked state is read from the column each time, so the menu reflects the current
		 * visibility.
		 */
		public boolean isChecked() {
			return column.isVisible();
		}
		
		public void run() {
			column.setVisible(!column.isVisible());
			// Toggling visibility takes effect only through the table rebuild.
			gridView.rebuildTable(true, false);
		}
		
		public int getStyle() {
			return AS_CHECK_BOX;
		}
    }
}
