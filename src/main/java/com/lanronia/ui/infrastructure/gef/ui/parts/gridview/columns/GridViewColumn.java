package com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns;

import com.lanronia.commons.Messages;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.infrastructure.dialogs.support.UMFTableViewer;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewAddableItem;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewItem;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewSorter;
import com.lanronia.ui.infrastructure.views.model.ReferenceObjectType;

import java.util.HashMap;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 *	Columns that appear within a UML model Grid View table.  
 *
 */
public abstract class GridViewColumn {
	/** Text to display for this column within TableColumn.setText */
	protected String text;
	
	/** Data providers of this column, keyed by the class each one supports */
	private HashMap<Class, GridViewColumnDataProvider> providers;
	
	/** boolean flag indicating if the column should be hidden or not */
	private boolean visible;
	
	/** Boolean flag indicating the default visibility. Used when persisting items. */
	private boolean defaultVisibility;

	/** Boolean flag indicating whether this column is available for selection (based off of the preference page) */
	private boolean available;
	
	/** Remembers the column's width while it's not available */
	private int columnWidth = -1;
	
	/** The position of this column within the table so it can go back there when it's added/removed */
	private int position = 0;
	
	private boolean alwaysAvailable;
	
	/** Pointer to the table's column that represents this column */
	private TableColumn newcolumn;
	
	/**
	 * Basic constructor for GridViewColumns. Defaults to being visible.
	 */
	public GridViewColumn(){
		// A new column starts visible but not available. Its default visibility starts false until
		// setVisibleByDefault is called.
		providers = new HashMap<Class, GridViewColumnDataProvider>();
		visible = true;
		available = false;
	}
	
	public void setPosition(int pos){
		position = pos;
	}
	
	public int getPosition(){
		return position;
	}
	
	/**
	 * Sets the text of this column.
	 * @param newText New text to display for the column.
	 */
	public void setText(String newText) {
		text = newText;
	}
	
	public String getText(){
		return text;
	}
	
	/**
	 * This only ever raises the remembered width. If 120 is stored, a minimum of 100 keeps 120; if
	 * nothing is stored yet (-1), a minimum of 100 gives 100. It takes effect at the next
	 * createColumn.
	 */
	public void setMinimumWidth(int width) {
		if(columnWidth < width)
			columnWidth = width;
	}
	
	/**
	 * Gets the visibility of this column.
	 * @return <code>true</code> if the column is visible; else <code>false</code>.
	 */
	public boolean isVisible(){
		return visible;
	}
	
	/**
	 * Gets if this column is visible by default.
	 * @return <code>true</code> if column is visible by default; else, <code>false</code>.
	 */
	public boolean isVisibleByDefault() {
		return defaultVisibility;
	}
	
	/**
	 * Returns if this column is available for selection within the diagram's customize columns dialog.
	 * @return if this column is available
	 */
	public boolean isAvailable() {
		return available;
	}
	
	/**
	 * Sets the visibility of this column.
	 * @param visibility <code>true</code> to make this column visible, <code>false</code> to make it not visible.
	 */
	public void setVisible(boolean visibility){
		visible = visibility;
	}
	
	/**
	 * Sets the default visibility of this column
	 * @param defaultVisibility  <code>true</code> if this column is visible by default; else, <code>false</code>.
	 */
	public void setVisibleByDefault(boolean defaultVisibility) {
		this.defaultVisibility = defaultVisibility;
	}
	
	/**
	 * Sets whether or not this column is available
	 * @param available
	 */
	public void setAvailable(boolean available){
		this.available = available;
	}
	
	/**
	 * Gets the TableColumn object from the table that this 
	 * column portion represents.
	 * @return The TableColumn representation of this column portion.
	 */
	public TableColumn getColumn(){
		return newcolumn;
	}
	
	/** Adds internal interpretation ability of the passed in data provider to the column */
	public void addProvider(GridViewColumnDataProvider provider){
		Class providerClass = provider.getSupportedClass();
		providers.put(providerClass, provider);
	}
	
	/** Provides a string presentation of the passed item. */
	public String getCellDisplayValue(GridViewItem element){
		return getCellDisplayValue(element.getElement());
	}
	
	/** Provides a string presentation of the passed element. */
	public String getCellDisplayValue(Object element){
		
		// The addable placeholder row always shows a blank cell, whatever the providers would
		// return.
		if (element instanceof GridViewAddableItem)
			return "";
		
		// The element must not be null, because the provider lookup starts from its runtime class.
		GridViewColumnDataProvider provider = findProvider(element.getClass());
		if(provider != null){
			return provider.getCellDisplayValue(element);
		}else{
			// A row type with no matching provider shows this literal text instead of a value.
			return "<Unavailable>";
		}
	}
	
	/** Gets model value for passed item. */
	public Object getValue(Object element){
		
		// A placeholder row yields an empty string here, not null.
		if (element instanceof GridViewAddableItem)
			return "";
		
		GridViewColumnDataProvider provider = findProvider(element.getClass());
		if(provider != null){
			return provider.getValue(element);
		}else{
			return null;
		}
	}
	
	/** Determines whether the passed element can be modified by this column */
	public boolean canModify(Object element){
		// A placeholder row is judged by the element it wraps, so it is editable exactly where a
		// real element of that kind would be.
		if (element instanceof GridViewAddableItem)
			element = ((GridViewAddableItem)element).getElement();
		GridViewColumnDataProvider provider = findProvider(element.getClass());
		if(provider != null){
			return provider.canModify(element);
		}else{
			return false;
		}
	}
	
	/** Changes the model value for the passed item. */
	public void modify(Object element, Object value){
		Object targetElement = element;
		if (targetElement instanceof GridViewAddableItem)
			targetElement = ((GridViewAddableItem)targetElement).getElement();
		
		GridViewColumnDataProvider provider = findProvider(targetElement.getClass());
		// When the value is unchanged, nothing is done and no command runs. For a placeholder row,
		// the value is compared with the wrapped element's current value. That value must be
		// non-null, because equals is called on it.
		if(provider == null || provider.getValue(targetElement).equals(value)){
			return;
		}
		
		// This tests the original argument, not the unwrapped one: a placeholder row creates a new
		// element and leaves the wrapped element untouched.
		if (element instanceof GridViewAddableItem){
			createElement((GridViewAddableItem)element, value, provider);
			return;
		}
		
		provider.modify(element, value);
		
	}
	
	/**
	 * Create a new element in response to the passed in item changing (and thus needing to be created)
	 * 
	 */
	protected void createElement(final GridViewAddableItem addableItem, final Object value,
			final GridViewColumnDataProvider provider){
		// Creating the element and setting its first value are done in one ETCommand passed to the
		// command manager.
		Command command = new ETCommand("Create " + addableItem.getType()){
			
			@Override
			public void execute(){
				IElement createdElement = createNewElement(addableItem);
				// Set the new element's properties, using the passed in provider
				provider.modify(createdElement, value);
			}
			
		};
		
		ETCommandManager.getInstance().execute(command);
	}
	
	/**
	 * Actually create the new element for createElement
	 */
	protected IElement createNewElement(GridViewAddableItem element){
		// create a new element with the appropriate parent and element type.
		IElement parent=element.getParent();
		String type = element.getType();
		IElement target = element.getElement();

		// Reference objects are created through their ReferenceObjectType. The addable item's type
		// string is used only in the other branch.
		if (target instanceof IReferenceObject){
			ReferenceObjectType refObjectType = ReferenceObjectType.getReferenceObjectTypeByElementType(target.getElementType());
			return refObjectType.createElement(parent, null);	
		} else {
			// This inner command is executed separately through the manager, and the new element
			// is read from it afterwards.
			CreateElementCommand command = new CreateElementCommand(parent, target.getElementType(), type);
	        ETCommandManager.getInstance().execute(command);
	        return command.getCreatedElement();
		}
	}
	
	/** 
	 * Creates the table column portion of this grid view column.
	 * @param tableViewer The table viewer that represents this grid view.
	 */
	public void createColumn(TableViewer tableViewer){
		Table parent = tableViewer.getTable();
	
		newcolumn = new TableColumn(parent, SWT.NULL);
		newcolumn.setText(text);
		newcolumn.setMoveable(false);
		
		// A width of -1 means no width has been remembered yet, so the column opens at 75.
		if(columnWidth != -1) 
			newcolumn.setWidth(columnWidth);
		else
			newcolumn.setWidth(75);
		
		// The width the column opened with is stored on the widget under a key looked up from
		// Messages.
		newcolumn.setData(Messages.getString("TableColumn.PREFERRED_WIDTH"), newcolumn.getWidth()); //$NON-NLS-1$
		
		// The width is saved when the widget is disposed, so a column that is removed and created
		// again reopens at the width it had.
		newcolumn.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e) {
				columnWidth = ((TableColumn)e.widget).getWidth();
			}
		});
		
		newcolumn.addSelectionListener(new SortListener(tableViewer, newcolumn));
	}
	
	/**
	 * Creates a cell editor that will be used when editing elements in this column's portion of the
	 * table. This method is implemented by all subclasses.
	 * @param table The table the cell editor will be created for.
	 * @return A cell editor for the table.
	 */
	public abstract CellEditor getCellEditor(Table table);
	
	/**
	 * Returns if this is a valid column for the specified element
	 */
	public boolean isValidForElement(Object element){
		// For a placeholder row, validity depends on whether a provider exists for the wrapped
		// element's class.
		if (element instanceof GridViewAddableItem)
			if (findProvider(((GridViewAddableItem)element).getElement().getClass()) != null)
				return true;
			else return false;
		
		// try to locate a provider for this element
		if (findProvider(element.getClass()) != null)
			return true;
		else return false;
	}
	
	// Finds a provider for the supplied class. Returns null if a provider can not
	// be found
	public final GridViewColumnDataProvider findProvider(Class searchClass){
		// A null class ends the recursion; getSuperclass returns null for Object and for
		// interfaces.
		if (searchClass == null) return null;
		
		// The search order is: the exact class, then each directly declared interface (searched
		// recursively through its own interfaces), then the superclass. The first match wins, so a
		// provider for an interface beats one registered for a superclass.
		if (providers.containsKey(searchClass)){
			return providers.get(searchClass);
		}
		
		// Check the interfaces
		Class[] interfaces = searchClass.getInterfaces();
		Class[] interfaceList = interfaces;
		for(int i = 0, length = interfaces.length; i < length;i++){
			Class iface = interfaceList[i];
			GridViewColumnDataProvider provider = findProvider(iface);
			if (provider != null) return provider;
		}
		
		// Check the superclass
		return findProvider(searchClass.getSuperclass());
	}
	
	/**
	 * The first click on a column sorts ascending. A click on the column already sorted ascending
	 * switches it to descending, and a click on a descending column goes back to ascending.
	 */
	class SortListener implements SelectionListener {

		private TableViewer tableViewer;
		private TableColumn column;
		private int direction;

		public SortListener(TableViewer tableViewer, TableColumn column) {
			super();
			this.tableViewer = tableViewer;
			this.column = column;
		}

		public void widgetDefaultSelected( SelectionEvent e ) {
			// Do nothing
		}

		public void widgetSelected( SelectionEvent e ) {
			direction = SWT.UP;

			if ( tableViewer.getTable().getSortColumn() == column && tableViewer.getTable().getSortDirection() == SWT.UP ) {
				direction = SWT.DOWN;
			}

			setAsSortColumn( tableViewer, column, direction );
		}
	}
	
	public void setAsSortColumn(TableViewer tableViewer, TableColumn column, final int direction){
		// setIsSorting is set before and cleared after the sort column, direction and sorter are
		// changed.
		if(tableViewer instanceof UMFTableViewer)
			((UMFTableViewer)tableViewer).setIsSorting(true);
		tableViewer.getTable().setSortColumn(column);
		tableViewer.getTable().setSortDirection(direction);
		tableViewer.setSorter(new GridViewSorter() {
			@Override
			protected int performStringCompare(Object e1, Object e2) {
				String s1 = getCellDisplayValue(e1);
				String s2 = getCellDisplayValue(e2);
				// Rows are compared by their display strings, not their model values. Descending
				// order negates the comparator's result.
				return getComparator().compare(s1, s2) * (direction == SWT.DOWN? -1 : 1);
			}
		});
		if(tableViewer instanceof UMFTableViewer)
			((UMFTableViewer)tableViewer).setIsSorting(false);
	}
	
	/**
	 * Customize the table item for the element in this column.  Subclasses can implement this as needed.
	 * 
	 * @param columnIndex The index of the column that this includes
	 * @param item The TableItem to modify.
	 */
	public void applyFormatting(int columnIndex, TableItem item){
		Object element = item.getData();
		if(element instanceof GridViewItem)
			element = ((GridViewItem)element).getElement();
		// && binds before ||. The cell is black when the element is valid and modifiable, or when
		// it is a placeholder; otherwise it is dark gray.
		if(isValidForElement(element) && canModify(element) || element instanceof GridViewAddableItem)
			item.setForeground(columnIndex, item.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		else
			item.setForeground(columnIndex, item.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
	}

	/**
	 * @param availability
	 */
	public void setAlwaysAvailable(boolean availability) {
		alwaysAvailable = availability;
	}

	/**
	 * @return whether this column should always be available
	 */
	public boolean getAlwaysAvailable() {
		return alwaysAvailable;
	}
}
