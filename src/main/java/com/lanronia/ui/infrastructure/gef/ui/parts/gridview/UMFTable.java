package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.ui.infrastructure.dialogs.support.UMFTableViewer;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.UMFCellEditor;

import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A <code>Table</code> representing a grid view in a graphical editor.
 */
public class UMFTable extends Table {
	
	/** Extracted here in order to have a single point of maintenance */
	public static final String[] INVALID_COLUMN_HEADINGS = new String[] {"Object Type", ""};  //$NON-NLS-1$//$NON-NLS-2$
	
	private GraphicalEditor graphicalEditor;
	private UMFTableViewer viewer;
	/**
	 * Tracks the last clicked or selected row and column, and survives the table losing its own
	 * selection.
	 */
	private TableItem selectedItem;
	private int selectedColumnIndex = 0;
	/** Opens the properties dialog on double click; shared so it is registered once per control. */
	private final MouseAdapter cellEditorDoubleClickListener = new MouseAdapter(){
		public void mouseDoubleClick(MouseEvent event) {
			if (graphicalEditor != null && graphicalEditor instanceof GridView) {
				((GridView)graphicalEditor).openPropertiesForSelected();
			}
		}
	};
	
	/**
	 * Constructs a new instance.
	 * 
	 * @param parent
	 * @param style
	 */
	public UMFTable(Composite parent, int style) {
		super(parent, style);
		
		addMouseListener(new MouseListener());
		addSelectionListener(new SelectionListener());
	}
	
	/**
	 * Utility method for setting viewer, this is for situations where methods that 
	 * exists in UMFTableViewer are needed and the table does not have a pointer back to it
	 */
	public void setViewer(UMFTableViewer umftv){
		viewer = umftv;
	}
	
	/**
	 * Returns the UMFTableViewer
	 */
	public UMFTableViewer getViewer(){
		return viewer;
	}
	
	/**
	 * Sets the editor that content of this table represents.
	 * 
	 * @param editor
	 */
	public void setGraphicalEditor(GraphicalEditor editor) {
		graphicalEditor = editor;
	}
	
	/**
	 * Retrieves the index of the currently selected column (as clicked by the user)
	 * @return index of the selected column
	 */
	public int getSelectedColumnIndex() {
		return selectedColumnIndex;
	}
	
	/**
	 * Retrieves the currently selected TableItem
	 * @return selected TableItem
	 */
	public TableItem getSelectedItem() {
		return selectedItem;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Table#getSelection()
	 */
	public TableItem[] getSelection() {
		// The table's own selection is returned whenever there is one. Otherwise the tracked item
		// is restored, and the selection is set on the table as a side effect.
		TableItem[] selection = super.getSelection();
		if (isDisposed()){
			return selection;
		}
		// if the table has lost its selection, restore it from the last selected item
		if (selection.length == 0 && selectedItem != null) {
			// make sure that the item is still part of the table
			List items = Arrays.asList(getItems());
			int index = items.indexOf(selectedItem);
			if(index > -1){
				selection = new TableItem[] {selectedItem};
				Object data = selectedItem.getData();
				if (data instanceof GridViewItem) {
					Object item = ((GridViewItem) data).getElement();
					// if the selected item is actually the addable item,
					// return the previous item instead
					if(item instanceof GridViewAddableItem){
						// Example: the addable row at index 3 gives back row 2. At index 0 the row
						// stays at 0, so the addable row itself is returned.
						index--;
						if (index < 0) {
							index = 0;
						}
						TableItem previous = getItem(index);
						selection = new TableItem[] {previous};
					}
					
				}
				setSelection(index);
			}else{
				// if the element isn't part of the table anymore, use the last row
				int itemCount = getItemCount();
				// With an empty table this is -1, and the empty selection is returned.
				index = itemCount - 1;
				if(index > -1){
					TableItem last = getItem(index);
					selection = new TableItem[]{last};
					setSelection(index);
					
				}
			}
		}
		
		return selection;
	}
	
	/**
	 * Selects the <code>TableItem</code> cell indicated by the column.
	 * 
	 * @param columnIndex the column
	 * @param tableItem the TableItem containing the cell to select
	 */
	public void selectCell(int columnIndex, TableItem tableItem) {
		if(viewer != null && viewer.getCellEditors() != null){
			// columnIndex must be within the viewer's cell editor array.
			CellEditor cellEditor = viewer.getCellEditors()[columnIndex];
			if(cellEditor instanceof UMFCellEditor) {
				UMFCellEditor umfCellEditor = (UMFCellEditor)cellEditor;
				// activate the editor right away
				activateCellEditor(umfCellEditor);
			}
		}
		
		// The cell is recorded even when no editor was activated.
		selectedColumnIndex = columnIndex;
		selectedItem = tableItem;
	}
	
	/**
	 * Activate the currently selected cell's editor. It is assumed that a single click
	 * has already selected the target cell.
	 *
	 */
	public void enterEditMode() {
		if(selectedItem != null){	
			// choose the first valid column starting at the selected one
			while(selectedColumnIndex < getColumnCount() && !isValidColumn(selectedColumnIndex)){
				selectedColumnIndex++;
			}
			if(selectedColumnIndex < getColumnCount()){
				// Unlike selectCell, this line assumes a viewer has been set.
				CellEditor cellEditor = viewer.getCellEditors()[selectedColumnIndex];
				if(cellEditor instanceof UMFCellEditor) {
					UMFCellEditor umfCellEditor = (UMFCellEditor)cellEditor;
					activateCellEditor(umfCellEditor);
				}
				viewer.editElement(selectedItem.getData(), selectedColumnIndex);
			}
		}		
	}
	
	/**
	 * Identifies a column as being a valid column according to the contents of UMFTable.INVALID_COLUMN_HEADINGS
	 * 				 
	 * @param columnIndex is the index of the column to be tested
	 * @return true if the column is valid to edit and false if it doesn't exist or is invalid to edit
	 */
	public boolean isValidColumn(int columnIndex){
		// A column is editable only if it exists, is resizable, and has a heading that is neither
		// "Object Type" nor empty.
		if(getColumnCount() > columnIndex){
			TableColumn col = getColumn(columnIndex);
			String columnHeading = col.getText();
			boolean resizeable = col.getResizable();
			
			// if the column's header is found in INVALID_COLUMN_HEADINGS, the column is invalid
			boolean valid = (!(columnHeading.equals(INVALID_COLUMN_HEADINGS[0])) 
					&& !(columnHeading.equals(INVALID_COLUMN_HEADINGS[1])));
			if(resizeable && valid){
				return true;
			} else {
				return false;
			}
		}
		// column doesn't exist
		return false;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Table#select(int)
	 */
	public void select(int index) {
		super.select(index);
		// update the tracked item and column, otherwise they would be stale
		selectedItem = getItems()[index];
		selectedColumnIndex = 0;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Widget#checkSubclass()
	 */
	protected void checkSubclass() {
		// do nothing - prevents exception
	}
	
	/**
	 * Called when a user clicks within the table.
	 * 
	 * @param clickLocation
	 */
	protected void handleClick(Point clickLocation) {
		// Every cell whose bounds contain the point is selected in turn, so the last match wins.
		for (TableItem tableItem : getItems()) {
			for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
				if (tableItem.getBounds(columnIndex).contains(clickLocation)) {
					selectCell(columnIndex, tableItem);
				}
			}
		}
	}
	
	/**
	 * Open the properties dialog when a cell in edit mode is double clicked
	 * @param cellEditor
	 */
	private void activateCellEditor(UMFCellEditor cellEditor){
		// A double-click inside the editor control opens properties only when the owning editor is
		// a GridView.
		cellEditor.getControl().removeMouseListener(cellEditorDoubleClickListener);
		cellEditor.getControl().addMouseListener(cellEditorDoubleClickListener);
		cellEditor.doActivate();
	}
	
	////--------------------------------
	/// private classes
	//--------------------------------
	
	private class MouseListener extends MouseAdapter {
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseDown(MouseEvent event) {
			handleClick(new Point(event.x, event.y));
		}
	}
	
	private class SelectionListener extends SelectionAdapter {
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent event) {
			// Selecting the addable row enters edit mode at once, so the user can type a new
			// element.
			selectedItem = (TableItem) event.item;
			Object data = selectedItem.getData();
			if (data instanceof GridViewItem) {
				// if the row selected is the addable row, begin editing
				Object item = ((GridViewItem) data).getElement();
				if(item instanceof GridViewAddableItem){
					enterEditMode();
				}
			}
		}
	}
}
