/*
 * Shows a table of container items: each row is a child item, and the six columns are name, data
 * type, width, scale, nullability and primary-key flag. Cell editors and a cell modifier are
 * attached once the base controls exist. Every edit becomes a command run through the shared
 * command manager, followed by a table refresh. Return, Tab and Shift-Tab inside an editor move
 * between cells, skipping width, scale or nulls when the row's data type or key status locks them.
 * A dispatcher listener refreshes the table when a data type two levels below the shown element
 * changes, except during a keyboard traversal.
 */
package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.ContainerItem;
import com.lanronia.edo.infrastructure.core.DataType;
import com.lanronia.edo.infrastructure.core.IAttribute;
import com.lanronia.edo.infrastructure.core.IDataType;
import com.lanronia.edo.ui.commands.ChangeDataTypeCommand;
import com.lanronia.edo.ui.commands.SetPrimaryKeyCommand;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElementModifiedEventListener;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;
import com.lanronia.ui.infrastructure.support.AutoDropDownCCombo;
import com.lanronia.ui.infrastructure.support.AutoDropDownComboCellEditor;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementRefreshDisplay;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ReorderableChildTableSection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public abstract class ContainerItemsSection<T extends Element> extends ReorderableChildTableSection<T> {

	/**
	 * Column header texts in display order. Editors are placed by looking up each constant's
	 * position here, and the cell modifier compares its property names against the same constants.
	 */
	private List columnList = new ArrayList();
	/**
	 * It becomes false when a rename made through the Name editor does not take effect, so the
	 * next Return or Tab reopens the same editor instead of moving on; it is then set back to
	 * true.
	 */
	private boolean canTraverse = true; //general flag used to prevent double activation of cell editors
	//isTraversalInProgress keeps track of whether a keyboard traversal is running.
	//Refreshes of the section are suppressed while a traversal is in progress.
	private boolean isTraversalInProgress = false;
	
	
	//Table columns
	private final static String NAME = "Name";
	private final static String DATA_TYPE = "Data Type";
	private final static String DATA_WIDTH = "Width";
	private final static String DATA_SCALE = "Scale";
	private final static String NULLS = "Nulls Allowed";
	private final static String PK = "Primary Key";
	
	
	/**
	 * Column whose editor the keyboard last opened or left; editName reopens this column, and it
	 * is -1 only if a traversal began with no editor active.
	 */
	private int selectedColumnIndex = 0;
	/**
	 * Rows that were selected when the table last lost focus; they are reapplied when focus
	 * returns.
	 */
	private TableItem[] curSel;
	
	public ContainerItemsSection(Class<T> elementClass, String childName ) {
		
		super(elementClass, childName);
		// Registers the data type listener below as one of this section's refresh handlers.
		addRefreshHandler(new DataTypeRefreshHandler(this));
	
	}

	public void createControls(Composite parent,TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);

		// These run only after super.createControls because they use the table and viewer it
		// builds; setCellEditors also relies on columnList already holding all six headers.
		addTableListeners();
		setCellEditors();
		setCellModifier();
	}
	protected void addColumns() {
		
		// Pre-incrementing from -1 gives indexes 0 to 5. calculateNextColumnIndex hard-codes 2 to
		// 5 as width, scale, nulls and primary key, so this order must stay in step with it.
		int i = -1;
		addColumn(++i, NAME);
		addColumn(++i, DATA_TYPE);
		addColumn(++i, DATA_WIDTH);
		addColumn(++i, DATA_SCALE);
		addColumn(++i, NULLS);
		addColumn(++i, PK);
	
	}
	protected TableColumn addColumn(int index, String text) {
		
		// The header is recorded at its position before the real column is created, which keeps
		// columnList aligned with the table's column order.
		columnList.add(index,text);
		return super.addColumn(text);
	}
	/**
	 * Listen to DataType elements which are modified.
	 */
	public class DataTypeRefreshHandler implements Registrar {

		/**
		 * Section to refresh; its element is compared against the owner of each modified data
		 * type's owner.
		 */
		private final ElementRefreshDisplay section;

		public DataTypeRefreshHandler(ElementRefreshDisplay section) {
			super();
			this.section = section;
		}

		public void register() {
			ElementModifiedEventDispatcher.INSTANCE
					.register(elementModifiedEvents);
		}

		public void revoke() {
			ElementModifiedEventDispatcher.INSTANCE.revoke(elementModifiedEvents);
		}

		private IElementModifiedEventListener elementModifiedEvents = new ElementModifiedEventsAdapter() {
		
			public void onElementModified(IVersionableElement element,
					String property) {
					if ( element instanceof DataType ) {
					
					// A data type's owner is taken as an item, and that item's owner is compared
					// with the shown element, so only data types of this table's rows trigger a
					// refresh.
					IVersionableElement owner =  element.getOwner().getOwner();
					if ( owner != null && owner.isSame(section.getElement()) )
						section.executeRefreshCommand();
				}
			}
		};
	}

	private void addTableListeners() {

		// Insert adds a row and double-click opens an editor; the same handlers are added to every
		// editor control further down.
		tableViewer.getTable().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.INSERT) {
					addNewItem();
				}
			}
		});
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				editItem();
			}
		});
		//Restore the selection when the table regains focus
		childTable.addFocusListener( new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if ( curSel != null && curSel.length > 0 )
					childTable.setSelection( curSel);
			}
			public void focusLost(FocusEvent e) {
				curSel = childTable.getSelection();
			}
		});
	}

	private void setCellEditors() {

		// The array length equals the column count, and all six slots are filled below by header
		// position.
		CellEditor[] editors = new CellEditor[columnList.size()];
		editors[columnList.indexOf(NAME)] = new TextCellEditor(childTable);
		
		//Add the DataType names to the combo editor
		AutoDropDownComboCellEditor dataTypeCombo = new AutoDropDownComboCellEditor(childTable,
			getNamesForComboBox(),8);
		// The combo lists the names from getNamesForComboBox, so its selection index is a position
		// in that array; getValue and modify both depend on this ordering.
		editors[columnList.indexOf(DATA_TYPE)] = dataTypeCombo;
		((AutoDropDownCCombo) dataTypeCombo.getControl()).setVisibleItemCount(15);
		editors[columnList.indexOf(DATA_WIDTH)] = new TextCellEditor(childTable);
		editors[columnList.indexOf(DATA_SCALE)] = new TextCellEditor(childTable);
		// Yes is item 0 and No is item 1, which is why getValue returns 0 for nullable and modify
		// treats 1 as not nullable.
		AutoDropDownComboCellEditor nullCombo = 	new AutoDropDownComboCellEditor(childTable, new String[] { "Yes",
		"No"},8);
		editors[columnList.indexOf(NULLS)] = nullCombo;
		AutoDropDownComboCellEditor pkCombo = 	new AutoDropDownComboCellEditor(childTable, new String[] { "Yes",
		"No"},8);
		// Same Yes/No layout: index 0 means the item is a primary key.
		editors[columnList.indexOf(PK)] = pkCombo;
		
		// Listeners go on each editor's control before the editors are handed to the viewer.
		addCellEditorListeners(editors);
		tableViewer.setCellEditors(editors);

	}
	private void addCellEditorListeners (CellEditor[] editors){
		
		for ( CellEditor editor : editors ){
			Control control = editor.getControl();
			// Editors that have no control get no listeners.
			if ( control != null ) {
			control.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.keyCode == SWT.INSERT) {
						addNewItem();
					}
				}
			});
	
			control.addMouseListener(new MouseAdapter() {
				public void mouseDoubleClick(MouseEvent e) {

					editItem();
				}
				public void mouseDown(MouseEvent e) {
					//Intentionally empty.
				}
			});
	
			// Handles Return, Tab and Shift-Tab inside an editor: it closes the active editor and
			// opens the next editable cell of the selected row.
			control.addTraverseListener( new TraverseListener() {
				public  void keyTraversed(TraverseEvent e) {
					try {
						// Redraw stays off, and refreshes through executeRefreshCommand are held
						// back, until the finally block; this way the editor switch runs without a
						// table rebuild partway through.
						tableViewer.getControl().setRedraw(false);
						isTraversalInProgress = true;
						int editorIndex = getActiveCellEditorIndex();
						selectedColumnIndex = editorIndex;
						if (isTraversal(e.detail)) {
							// Every traversal first closes the active editor; doit set to false
							// keeps SWT from moving focus out of the table.
							deactivateEditorAtIndex(editorIndex);
							//All traversal keys eat the key stroke.
							e.doit = false;
						}
						// A plain Return with canTraverse true only closes the editor. After a
						// rejected rename it reopens the same cell and clears the flag.
						if (e.detail == SWT.TRAVERSE_RETURN && !canTraverse) {
							canTraverse = true;
							activateEditorAtIndex(editorIndex, false); //reactivate the same editor
						}
						else if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
							editorIndex++; //advance to next editor
							// After a rejected rename the step is undone, so Tab stays on the Name
							// cell. Otherwise, for example, Tab from Data Type (1) asks for column
							// 2, and activateEditorAtIndex may move that on to 4 or 5.
							if (!canTraverse) {
								canTraverse = true;
								editorIndex--; //stay on the current editor
							}
							activateEditorAtIndex(editorIndex, false);
						}
						else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
							editorIndex--; //back track a column
							if (!canTraverse) {
								canTraverse = true;
								editorIndex++; //stay on the current editor
							}
							// backwards set to true lets calculateNextColumnIndex skip locked
							// cells toward the left.
							activateEditorAtIndex(editorIndex, true);
						}
					}
					finally {
						isTraversalInProgress = false;
						tableViewer.getControl().setRedraw(true);
					}
				}
				private boolean isTraversal(int detail) {
					if (detail == SWT.TRAVERSE_RETURN)
						return true;
					else if (detail == SWT.TRAVERSE_TAB_NEXT)
						return true;
					else if (detail == SWT.TRAVERSE_TAB_PREVIOUS)
						return true;
					return false;
				}
			});
		}
		}
	}
	public void executeRefreshCommand() {
	//no refresh when traversal in progress.
		if (isTraversalInProgress == false)
			super.executeRefreshCommand();
	}
	protected void selectNewlyAddedItem() {
		super.selectNewlyAddedItem();
		// Pending UI events run first, so the selection made by the base class is applied before
		// editing starts.
		GuiThreadRunner.flushEventQueue();
		//NB last item is the lowest in the list, not the last column
		int size = tableViewer.getTable().getItems().length;
		// The bottom row is taken as the newly added item, and its Name cell is opened.
		Object element = tableViewer.getTable().getItem( size -1).getData();
		tableViewer.editElement(element, columnList.indexOf(NAME));
	}
	/**
	 * Returns the column of the first activated editor, or -1 when none is active.
	 */
	private int getActiveCellEditorIndex() {
		CellEditor[] cellEditors = tableViewer.getCellEditors();
		for (int i = 0; i < cellEditors.length; i++) {
			if (cellEditors[i].isActivated())
				return i;
		}
		return -1;
	}
	private void deactivateEditorAtIndex(int editorIndex) {
		CellEditor[] cellEditors = tableViewer.getCellEditors();
		cellEditors[editorIndex].deactivate();
	}
	private void activateEditorAtIndex( int newIndex, boolean backwards) {

		// The requested index is clamped to 0..max. For example, Tab from Primary Key asks for 6,
		// is held at 5, and is then adjusted for cells this row cannot edit.
		int maxIndex = tableViewer.getCellEditors().length - 1;
		int selectionIndex = tableViewer.getTable().getSelectionIndex();
		// The next editor always opens on the currently selected row.
		Object element = tableViewer.getTable().getItem( selectionIndex).getData();    
		

		if (newIndex > maxIndex)     //force to last cell editor
			newIndex = maxIndex;
		if (newIndex < 0)            //force to first cell editor
			newIndex = 0;
		
		//skip columns that can't be edited for this item
		newIndex = calculateNextColumnIndex((ContainerItem)element,newIndex,backwards);
		GuiThreadRunner.flushEventQueue();
		// Remembered so that editName reopens this column.
		selectedColumnIndex = newIndex;
		
		tableViewer.editElement(element, newIndex);
	
	}
	/**
	 * Moves a target column off cells that canModify would reject for this row: width or scale
	 * when the data type forbids them, nulls when the item is a primary key. Forward moves jump
	 * ahead to nulls or the key column; backward moves fall back to scale, width or data type (1).
	 * Example: for a non-key row whose type has no width, Tab from Data Type asks for 2 and gets
	 * 4.
	 */
	private int calculateNextColumnIndex( ContainerItem element, int newIndex, boolean backwards){
		
			if ( newIndex == 2) {  //check for width
				if ( !backwards ){
					if ( !allowWidth(element.getDataType().getName(), 0 )){
						// Key rows cannot edit nulls, so they go straight to column 5.
						if ( element.isPrimaryKey())
							newIndex = 5;
						else
							newIndex = 4;
					}
				}
			} else if ( newIndex == 3) {  //check for scale
				if ( !backwards ) {
					if ( !allowScale(element.getDataType().getName(), 0 )){
						if ( element.isPrimaryKey())
							newIndex = 5;
						else
							newIndex = 4;
					}
				} else if ( !allowScale(element.getDataType().getName(), 0 )) {
					// Leaving scale backwards goes to the data type column when width is also
					// locked, and otherwise to width.
					if ( !allowWidth(element.getDataType().getName(), 0 ))
						newIndex = 1;
					else
						newIndex = 2;
				}
			} else if ( newIndex == 4) {   //null column
				if ( !backwards ) {
					if ( element.isPrimaryKey())
						newIndex = 5;
				} else if ( element.isPrimaryKey()) {
					// Nulls is locked on key rows, so Shift-Tab from Primary Key passes it and
					// lands on the nearest allowed of scale, width or data type.
					if ( !allowScale(element.getDataType().getName(), 0 )) {
						if ( !allowWidth(element.getDataType().getName(), 0 ))
							newIndex = 1;
						else
							newIndex = 2;
					} else
						newIndex = 3;
				}
			} else if ( newIndex == 5) {  
				if ( backwards ) {
					if ( element.isPrimaryKey()) {
						if ( !allowScale(element.getDataType().getName(), 0 )) {
							if ( !allowWidth(element.getDataType().getName(), 0 ))
								newIndex = 1;
							else
								newIndex = 2;
						}
					}
				}
			}
			return newIndex;
	}
	protected void editName() {
		
// If there are no cell editors for this table, abort now
		CellEditor[] cellEditors = tableViewer.getCellEditors();
		if (cellEditors == null || cellEditors.length == 0)
		return;

		// The column reached by the keyboard is reopened; the base behaviour runs only when that
		// column is -1.
		if (selectedColumnIndex > -1)
			activateEditorAtIndex(selectedColumnIndex, false);
		else
			super.editName();
	}
	private void setCellModifier() {
		tableViewer.setCellModifier(new ICellModifier() {
			// Width and scale are editable only when the data type allows them, and nulls only on
			// non-key items; a missing data type locks every column, including name.
			public boolean canModify(Object element, String property) {
				ContainerItem attr = (ContainerItem) element;
				IDataType dt = attr.getDataType();
				if (dt == null)
					return false;
				if (property.equals(DATA_WIDTH)) 
					return allowWidth(dt.getName(), 0);
				else if (property.equals(DATA_SCALE))
					return allowScale(dt.getName(), 0);
				else if (property.equals(NULLS)){
					if (attr.isPrimaryKey())  //primarykey columns can't be nullable
						return false;
					else
						return true;
				} else           //name, datatype and primary key can always be modified.
					return true;
			}
			public Object getValue(Object element, String property) {
				ContainerItem attr = (ContainerItem) element;
				if (property.equals(NAME))
					return attr.getName();
				else if (property.equals(DATA_TYPE)) {
					//NB - determine the name of the data type and return the index of the corresponding combo box.
					IDataType dt = attr.getDataType();
					// A missing data type shows combo entry 0.
					if ( dt == null )
						return 0;
					String name = dt.getName();
					// An empty type name is looked up as None; a name not in the list gives -1.
					if ( name.length() == 0 )
						name = "None";
					String[]namesForCombo = getNamesForComboBox();
					List namesList = new ArrayList();
					for (int i = 0; i < namesForCombo.length; i++) {
						namesList.add(namesForCombo[i]);
					}
					return namesList.indexOf(name);
				} else if (property.equals(DATA_WIDTH))
					return new Integer(attr.getDataType().getWidth(attr.getClass())).toString();
				else if (property.equals(DATA_SCALE))
					return new Integer(attr.getDataType().getScale(attr.getClass())).toString();
				else if (property.equals(NULLS)) {
					// 0 and 1 match the Yes/No positions in the combos.
					if (attr.isNullable())
						return 0;
					else
						return 1;
				} else if (property.equals(PK)) {
					if (attr.isPrimaryKey())
						return 0;
					else
						return 1;
				}
				// Any other property gets a placeholder value.
				return new Object();
			}
			public void modify(Object element, String property, Object value) {
				// The element arrives as the table item, so the model item is read from its data.
				TableItem tableItem = (TableItem) element;
				ContainerItem attr = (ContainerItem) tableItem.getData();
				if (property.equals(NAME)) {
					//No change in name
					if (value.equals(attr.getName()))
						return;
					// Whether the rename took effect is stored; false makes the next Return or Tab
					// keep the Name editor open.
					canTraverse =setName(attr, (String) value);
				} else if (property.equals(NULLS)) {
					// Combo index 0 (Yes) becomes "true" and 1 (No) becomes "false"; an unchanged
					// value returns early, with no command and no refresh.
					int nullValue = ((Integer) value).intValue();
					String str = "true";
					if (nullValue == 1)
						str = "false";    
					if (attr.isNullable() && nullValue == 0) //No change, still nullable
						return;
					else if (attr.isNullable() == false && nullValue == 1)  //No change, still not nullable
						return;
					Command command = new SetAttributeValueCommand(
					"Change Nullability", attr, "nullability", str);
					ETCommandManager.getInstance().execute(command);
				} else if (property.equals(PK)) {
					
					int pkValue = ((Integer) value).intValue();
					boolean bValue = false;
					// Index 0 (Yes) means the item should become a key.
					if (pkValue == 0)
						bValue = true;
					if (attr.isPrimaryKey() && bValue == true)
						return;  //no change
					else if ((attr.isPrimaryKey() == false) && bValue == false)
						return;
					Command command = new SetPrimaryKeyCommand(attr,bValue);
					ETCommandManager.getInstance().execute(command);
				} else if (property.equals(DATA_TYPE)) {
	//NB - -1 means nothing is selected in the combo
					int index = ((Integer) value).intValue();
					if ( index > -1) { 
						// The index is turned back into a name through the same list the combo was
						// built from.
						String str = getNamesForComboBox()[index];
						IDataType dt = attr.getDataType();
						if (str.equals(dt.getName()))
							return;
						// The current width and scale are passed along with the new type name.
						int scale = dt.getScale(attr.getClass());
						int width = dt.getWidth(attr.getClass());
						Command command = new ChangeDataTypeCommand(
								(DataType)attr.getDataType(),
								attr.getClass(),str, width, scale);
					ETCommandManager.getInstance().execute(command);
					}
				} else if (property.equals(DATA_WIDTH)) {
					String str = (String) value;
					// Text that is not an integer is ignored, and no command runs.
					try {
						int i = Integer.parseInt(str);
						//no change
						if (attr.getDataType().getWidth(attr.getClass()) == i)
							return;
						Command command = new SetAttributeValueCommand(
					"Change Width", (Element)attr.getDataType(), "width", str);
						ETCommandManager.getInstance().execute(command);
					} catch (NumberFormatException ignore) {
					}
				} else if (property.equals(DATA_SCALE)) {
					String str = (String) value;
					try {
						int i = Integer.parseInt(str);
						//no change
						if (attr.getDataType().getScale(attr.getClass()) == i )
							return;
						Command command = new SetAttributeValueCommand(
						"Change Scale", (Element)attr.getDataType(), "scale", str);
						ETCommandManager.getInstance().execute(command);
					} catch (NumberFormatException ignore) {
					}
				}
				// Branches that did not return early end here; a name edit is refreshed twice,
				// since setName also refreshes.
				refresh();
			}
		});
	
	}
	private boolean setName(ContainerItem item, String newName) {
		
		ChangeDisplayNameCommand renameCommand = new ChangeDisplayNameCommand(item,newName);
		ETCommandManager.getInstance().execute( renameCommand);
		refresh();
		// Reports whether the command actually renamed the item, which decides canTraverse.
		return	renameCommand.isRenamed();
	}
	/**
	 * Data type names valid for attributes; positions in the data type combo index into this
	 * array.
	 */
	private String[] getNamesForComboBox() {
		//DataType names for the combo editor
		return DataTypeEnum.asArray(IAttribute.class);
	}
	private boolean allowScale(String datatypeName, int nscale) {
		
		// An empty name, or one that DataTypeEnum cannot convert, means no scale; otherwise the
		// enum decides.
		if (datatypeName.length() == 0)
			//No data type selected
			return false;
		DataTypeEnum dt = DataTypeEnum.convertStringToDataType(datatypeName,IAttribute.class);
		if ( dt != null )   
			return dt.isValidForScale();
		return false;
	}
	private boolean allowWidth(String datatypeName, int nwidth) {
	
		// Same rules as allowScale, but the enum's width check decides.
		if (datatypeName.length() == 0)
			//No data type selected
			return false;
		DataTypeEnum dt = DataTypeEnum.convertStringToDataType(datatypeName, IAttribute.class);
		if ( dt != null )  
			return dt.isValidForWidth();
		return  false;
	}
	public void refresh() {
		super.refresh();
		
		// Formatting is reapplied after every refresh, including the ones modify triggers.
		refreshFormatting();

	}
	protected boolean shouldApplyFormattingToItem(String property, TableItem item, int columnIndex) {
		// Only the width, scale and nulls cells are formatted, which are the three columns
		// canModify can lock.
		if (property.equals(DATA_WIDTH) ||
				property.equals(DATA_SCALE) || property.equals(NULLS))
			return true; //width, scale and nulls columns get formatting
		return false;
	}
}
