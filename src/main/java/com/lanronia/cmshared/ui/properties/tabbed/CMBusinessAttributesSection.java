/*
 * Shows a business entity's business attributes in an editable property-sheet table with eight
 * columns: name, unique identifier, data type, width, scale, optionality, bound business element
 * and bound domain. addColumns records the column order in columnList, and the label provider,
 * cell editors and cell modifier all look up column positions by name through it, while
 * calculateNextColumnIndex uses the literal positions 2 to 6. Each edit goes through the cell
 * modifier, which ignores unchanged values, runs a command through ETCommandManager and refreshes
 * the table. Traverse listeners on every cell editor move Tab, Shift-Tab and Return between
 * columns and skip cells that cannot be edited; a rejected rename keeps the cursor in place
 * through canTraverse. After setInput, the next refresh reloads the names offered in the two
 * binding combos.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.infrastructure.core.CMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.ui.commands.CreateBusinessAttributeCommand;
import com.lanronia.cmshared.ui.commands.SetBusinessAttributeUniqueIdentifierCommand;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.general.ui.properties.tabbed.DomainPropertyViewHelper;
import com.lanronia.general.ui.tools.BindingValidator;
import com.lanronia.infrastructure.core.eventframework.ChangeBindingTargetPropertyEventDispatcher;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;
import com.lanronia.ui.infrastructure.support.AutoDropDownCCombo;
import com.lanronia.ui.infrastructure.support.AutoDropDownComboCellEditor;
import com.lanronia.ui.infrastructure.views.properties.tabbed.BindingSourceModifiedHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.IBindingTargetSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ReorderableChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The type argument makes getElement() return the CMBusinessEntity whose attributes fill the rows,
 * and the constructor hands this section to a BindingSourceModifiedHandler.
 */
public class CMBusinessAttributesSection extends ReorderableChildTableSection<CMBusinessEntity>
		implements IBindingTargetSection {

	// Note: This is a statically typed class, if you ever add a new column to the table, make sure to revisit the
	// method addColumns() and the column indexes in calculateNextColumnIndex().
	
	private static final String COLUMN_NAME = Messages.getString("CMBusinessAttributesSection.Column.Name");//$NON-NLS-1$
	/**
	 * The header strings also act as the property keys that canModify, getValue and modify compare
	 * against, and columnList.indexOf looks them up, so each must be distinct; if two are equal,
	 * indexOf returns only the first.
	 */
	private static final String COLUMN_OPTIONALITY = Messages.getString("CMBusinessAttributesSection.Column.Optionality");//$NON-NLS-1$
	private static final String COLUMN_BOUND_BUSINESS_ELEMENT = Messages.getString("CMBusinessAttributesSection.Column.BoundBusinessElement");//$NON-NLS-1$
	private static final String COLUMN_BOUND_DOMAIN = Messages.getString("CMBusinessAttributesSection.Column.BoundDomain");//$NON-NLS-1$
	private static final String COLUMN_DATA_TYPE = Messages.getString("CMBusinessAttributesSection.Column.DataType");//$NON-NLS-1$
	private static final String COLUMN_DATA_TYPE_WIDTH = Messages.getString("CMBusinessAttributesSection.Column.DataType.Width");//$NON-NLS-1$
	private static final String COLUMN_DATA_TYPE_SCALE = Messages.getString("CMBusinessAttributesSection.Column.DataType.Scale");//$NON-NLS-1$
	private static final String COLUMN_UNIQUE_ID = Messages.getString("CMBusinessAttributesSection.Column.UniqueId"); //$NON-NLS-1$
	
	/**
	 * Combo entry and label text for "nothing bound"; it is always inserted at index 0 of both
	 * binding lists, so combo index 0 means unbound.
	 */
	private static final String DEFAULT_BINDING_TEXT = Messages.getString("CMBusinessAttributesSection.Label.Binding.None");//$NON-NLS-1$
	/**
	 * Minimum Name column width in pixels, applied after the proportional resize in the control
	 * listener.
	 */
	private static final int DEFAULT_NAME_COLUMN_SIZE = 160;

	/**
	 * False when the last rename was rejected. The next traversal then re-activates the
	 * current cell editor instead of moving to another column, and resets this flag.
	 */
	private boolean canTraverse = true;

	/**
	 * True only while keyTraversed runs, and executeRefreshCommand skips refreshing while it is
	 * set. This keeps refresh requests from landing while editors are being deactivated and
	 * reactivated.
	 */
	private boolean isTraversalInProgress = false;
	
	// Column names in table order; used to look up the index of each column.
	private List columnList = new ArrayList();
	
	// Property for indicating if reloadBindables(Class) should be called next time the view is refreshed.
	// This is done in setInput and cleared in refresh.
	private boolean reloadBindableSources;
	
	/**
	 * Supply the bindable names for the binding combos, look bindables up by name, and apply a new
	 * binding through changeBindable.
	 */
	private BusinessElementPropertyViewHelper businessElementHelper = new BusinessElementPropertyViewHelper();
	private DomainPropertyViewHelper domainHelper = new DomainPropertyViewHelper();

	/**
	 * Column index of the active or most recently active cell editor.
	 */
	private int selectedColumnIndex = 0;
	
	/**
	 * Passes the entity class and the child name "Business Attribute" to the superclass, which
	 * also uses that name in the "Change ..." command labels below.
	 */
	public CMBusinessAttributesSection()
	{
		super(CMBusinessEntity.class, "Business Attribute"); //$NON-NLS-1$
		addRefreshHandler( new BindingSourceModifiedHandler(this) );
	}
	
	/**
	 * @see ReorderableChildTableSection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage){
		// The superclass builds childTable and tableViewer, which the three setup calls below all
		// use, so it must run first.
		super.createControls(parent, aTabbedPropertySheetPage);
		
		addTableListeners();
		setCellEditors();
		setCellModifier();
	}
	
	/**
	 * Table selection saved when the table loses focus and restored when it regains focus.
	 */
	private TableItem[] curSel;

	/**
	 * Assigns consecutive indexes: Name 0, Unique Id 1, Data Type 2, Width 3, Scale 4, Optionality
	 * 5, Business Element 6, Domain 7. calculateNextColumnIndex depends on positions 2 to 6
	 * literally.
	 */
	protected void addColumns() {
		int i = -1;
		addColumn(++i, COLUMN_NAME);
		addColumn(++i, COLUMN_UNIQUE_ID);
		addColumn(++i, COLUMN_DATA_TYPE);
		addColumn(++i, COLUMN_DATA_TYPE_WIDTH);
		addColumn(++i, COLUMN_DATA_TYPE_SCALE);
		addColumn(++i, COLUMN_OPTIONALITY);
		addColumn(++i, COLUMN_BOUND_BUSINESS_ELEMENT);
		addColumn(++i, COLUMN_BOUND_DOMAIN);
	}
	
	/**
	 * Records the header in columnList and then creates the table column. columnList positions
	 * match table positions only while index equals the number of columns already added, as in
	 * addColumns.
	 */
	protected TableColumn addColumn(int index, String text) {
		columnList.add(index, text);
		return super.addColumn(text);
	}
	
	protected void addControlListener(Composite parent) {
		parent.addControlListener(new ControlAdapter() {

			public void controlResized(ControlEvent e) {
				
				// Make sure the column with the Name is at least as big as DEFAULT_NAME_COLUMN_SIZE
				tableUtils.resizeColumnsProportionately(childTable.getParent(), childTable, tableViewer);
				// After the proportional resize, Name is widened if it came out narrow. For
				// example, a computed 120 becomes 160, while 200 stays 200.
				int nameColumnIndex = columnList.indexOf( COLUMN_NAME );
				TableColumn nameColumn = childTable.getColumn( nameColumnIndex );
				nameColumn.setWidth(Math.max(DEFAULT_NAME_COLUMN_SIZE, nameColumn.getWidth()));
			}
        });
	}
	
	/**
	 * Chooses each cell's text by comparing the column index with columnList positions. A
	 * non-attribute element or an unmatched column yields an empty string. Width and scale appear
	 * as decimal text, and the unique flag as "Yes" or "No".
	 */
	protected IBaseLabelProvider createLabelProvider() {
		return new TableLabelProviderAdapter() {
			public String getColumnText(Object element, int columnIndex) {
				String text = ""; //$NON-NLS-1$
				if (element instanceof ICMBusinessAttribute) {
					ICMBusinessAttribute busAttr = (ICMBusinessAttribute) element;
					
					if(columnIndex == columnList.indexOf(COLUMN_NAME)) 
					{
						return busAttr.getName();
					}
					else if(columnIndex == columnList.indexOf(COLUMN_OPTIONALITY)) 
					{
						return busAttr.getOptionality().getString();
					}
					else if (columnIndex == columnList.indexOf(COLUMN_BOUND_BUSINESS_ELEMENT)) 
					{
						IBusinessElement boundElement = busAttr.getBoundBusinessElement();
						// An unbound attribute shows DEFAULT_BINDING_TEXT, the same text as combo
						// entry 0.
						return boundElement != null ? boundElement.getName() : DEFAULT_BINDING_TEXT;
					}
					else if (columnIndex == columnList.indexOf(COLUMN_BOUND_DOMAIN)) {
						IDomain boundDomain = busAttr.getBoundDomain();
						return boundDomain != null ? boundDomain.getName() : DEFAULT_BINDING_TEXT;
					}
					else if(columnIndex == columnList.indexOf(COLUMN_DATA_TYPE)) 
					{
						return busAttr.getDataType().toString();
					}
					else if(columnIndex == columnList.indexOf(COLUMN_DATA_TYPE_WIDTH)) 
					{
						return new Integer(busAttr.getWidth()).toString();
					}
					else if(columnIndex == columnList.indexOf(COLUMN_DATA_TYPE_SCALE)) 
					{
						return new Integer(busAttr.getScale()).toString();
					}
					else if(columnIndex == columnList.indexOf(COLUMN_UNIQUE_ID)) 
					{
						if(busAttr.isUniqueIdentifier()) 
						{
							text = "Yes";//$NON-NLS-1$
						} 
						else 
						{
							text = "No";//$NON-NLS-1$
						}
					}
				}
				return text;
			}
		};
	}
	
	/**
	 * Pending events are flushed so the table items reflect the refreshed input. The last row is
	 * then treated as the new attribute, and its Name cell editor is opened.
	 */
	protected void selectNewlyAddedItem() {
		super.selectNewlyAddedItem();

		GuiThreadRunner.flushEventQueue();
		
		Table table = tableViewer.getTable();
		int size = table.getItems().length;
		Object element = table.getItem(size - 1).getData();
		tableViewer.editElement(element, columnList.indexOf(COLUMN_NAME));
	}
	
	protected Object[] getTableInput() {
		// Each row's data is one business attribute, in the entity's list order.
		return getElement().getBusinessAttributes().toArray(); 
	}
	
	protected Command createAddCommand(){
		return (Command) new CreateBusinessAttributeCommand(getElement());
	}
	
	/**
	 * Deactivates any open cell editor, runs the create command, and refreshes so the new row
	 * exists before selectNewlyAddedItem looks for it.
	 */
	protected void addNewItem() {
		
		int activeCellEditorIndex = getActiveCellEditorIndex();
		if (activeCellEditorIndex > -1) {
			deactivateEditorAtIndex(activeCellEditorIndex);
		}

		ETCommandManager.getInstance().execute(createAddCommand());
		refresh();
		selectNewlyAddedItem();
	}

	
	/**
	 * Reopens the editor in the column that was last active, which need not be Name. Only when
	 * selectedColumnIndex is negative does it use the superclass behaviour; this happens after a
	 * traversal fired with no active editor, because getActiveCellEditorIndex returned -1.
	 */
	protected void editName(){
		
		CellEditor cellEditors[] = tableViewer.getCellEditors();
		if (cellEditors == null || cellEditors.length == 0) {
			return;
		}
		
		if (selectedColumnIndex > -1) {
			activateEditorAtIndex(selectedColumnIndex, false);
		} else {
			super.editName();
		}
	}
	

	/**
	 * Builds the binding list with DEFAULT_BINDING_TEXT at index 0, so bindable k sits at index
	 * k+1. getValue uses this list, and modify uses the array form with the same order, so both
	 * map the same index to the same name.
	 */
	private List getBusinessElementNamesAsListForComboBox(){
		List<String> names = businessElementHelper.getBindableNamesAsList();
		names.add(0, DEFAULT_BINDING_TEXT);
		return names;
	}

	private String[] getBusinessElementNamesForComboBox(){
		List<String> names = getBusinessElementNamesAsListForComboBox();
		return names.toArray( new String[ names.size() ]);
	}
	
	private List getDomainNamesAsListForComboBox(){
		List<String> names = domainHelper.getBindableNamesAsList();
		names.add(0, DEFAULT_BINDING_TEXT);
		return names;
	}

	private String[] getDomainNamesForComboBox(){
		List<String> names = getDomainNamesAsListForComboBox();
		return names.toArray( new String[ names.size() ]);
	}

	/**
	 * Type names for ICMBusinessAttribute. The same array fills the combo and translates combo
	 * indexes in getValue, modify and setDataType.
	 */
	private String[] getDataTypesForComboBox(){
		return DataTypeEnum.asArray(ICMBusinessAttribute.class);
	}
	
	private void addTableListeners() {
		
		tableViewer.getTable().addKeyListener(new KeyAdapter()  {
			 public void keyPressed(KeyEvent e) {
	            if (e.keyCode == SWT.INSERT)
	                addNewItem();
		        }
		  });
		
		// Double-clicking a row calls editItem. The editor controls get the same behaviour in
		// addCellEditorListeners.
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
					editItem();
		    }
		});
		
		// Saves the selection when the table loses focus and restores it when focus returns. Items
		// disposed in the meantime, for instance by a refresh, are dropped first, because passing
		// a disposed item to setSelection throws.
		childTable.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e) {
				if(curSel != null && curSel.length > 0 )
				{
					List<TableItem> liveItems = new ArrayList<TableItem>();
					for (TableItem item : curSel) {
						if (!item.isDisposed()) {
							liveItems.add(item);
						}
					}
					if (!liveItems.isEmpty()) {
						childTable.setSelection(liveItems.toArray(new TableItem[liveItems.size()]));
					}
				}		
			}
			public void focusLost(FocusEvent e) {
				curSel = childTable.getSelection();
			}
		});
	}
	
	/**
	 * Puts one editor at each column's columnList position, so this method relies on columnList
	 * already holding all eight headers. The combos are read-only, and their values are integer
	 * indexes into their item arrays.
	 */
	private void setCellEditors() {
		CellEditor[] editors = new CellEditor[columnList.size()];
		
		editors[columnList.indexOf(COLUMN_NAME)] = new TextCellEditor(childTable);
		
		// getValue and modify treat this combo's index as Optionality's ordinal, so asArray must
		// list the values in ordinal order.
		AutoDropDownComboCellEditor optionalityCombo = new AutoDropDownComboCellEditor(childTable, Optionality.asArray(), SWT.READ_ONLY);
		editors[columnList.indexOf(COLUMN_OPTIONALITY)] = optionalityCombo;
		
		// The binding combos show at most 10 rows at once, while the data type combo shows all of
		// its types.
		AutoDropDownComboCellEditor businessElementCombo = new AutoDropDownComboCellEditor(childTable, getBusinessElementNamesForComboBox(), SWT.READ_ONLY);
		editors[columnList.indexOf(COLUMN_BOUND_BUSINESS_ELEMENT)] = businessElementCombo;
		((AutoDropDownCCombo)businessElementCombo.getControl()).setVisibleItemCount(10);
		
		AutoDropDownComboCellEditor domainCombo = new AutoDropDownComboCellEditor(childTable, getDomainNamesForComboBox(), SWT.READ_ONLY);
		editors[columnList.indexOf(COLUMN_BOUND_DOMAIN)] = domainCombo;
		((AutoDropDownCCombo)domainCombo.getControl()).setVisibleItemCount(10);

		AutoDropDownComboCellEditor dataTypeCombo = new AutoDropDownComboCellEditor(childTable, getDataTypesForComboBox(), SWT.READ_ONLY);
		editors[columnList.indexOf(COLUMN_DATA_TYPE)] = dataTypeCombo;
		((AutoDropDownCCombo)dataTypeCombo.getControl()).setVisibleItemCount(dataTypeCombo.getItems().length);

		editors[columnList.indexOf(COLUMN_DATA_TYPE_WIDTH)] = new TextCellEditor(childTable);
		editors[columnList.indexOf(COLUMN_DATA_TYPE_SCALE)] = new TextCellEditor(childTable);
		
		// "Yes" is at index 0 and "No" at index 1. getValue and modify map index 0 to true.
		AutoDropDownComboCellEditor pkCombo = new AutoDropDownComboCellEditor(childTable, new String[] {"Yes", "No"}, SWT.READ_ONLY);
		editors[columnList.indexOf(COLUMN_UNIQUE_ID)] = pkCombo;
		
		addCellEditorListeners(editors);
		tableViewer.setCellEditors(editors);
	}

	/**
	 * Gives every editor control the Insert and double-click behaviour the table has, plus the
	 * traverse handling, so these keys keep working while a cell is being edited.
	 */
	private void addCellEditorListeners(CellEditor[] editors){
		
		for(CellEditor ce : editors) {
			Control control = ce.getControl();
			
			control.addKeyListener(new KeyAdapter() {
				 public void keyPressed(KeyEvent e) {
				        if (e.keyCode == SWT.INSERT)
				            addNewItem();
				        }
			  });
		    control.addMouseListener(new MouseAdapter() {
		    	public void mouseDoubleClick(MouseEvent e) {
					editItem();
			    }
			});

		    control.addTraverseListener(new TraverseListener() {
				public void keyTraversed(final TraverseEvent e) {

					try {
						// Keep this from flickering
						tableViewer.getControl().setRedraw(false);
						isTraversalInProgress = true;

						// Remembers the column being left, so editName can reopen it later. The
						// value is -1 if no editor is active.
						int editorIndex = getActiveCellEditorIndex();
						selectedColumnIndex = editorIndex;

						// For Return, Tab and Shift-Tab the current editor is closed and SWT's own
						// traversal is cancelled. The branches below then decide which cell to
						// open.
						if (isTraversal(e.detail)) {

							deactivateEditorAtIndex(editorIndex);

							// Suppress the default traversal; it is handled below.
							e.doit = false;
						}

						// canTraverse is false after a rejected rename, so Return reopens the same
						// cell for correction and resets the flag. When the flag is true, Return
						// only closes the editor.
						if (e.detail == SWT.TRAVERSE_RETURN && !canTraverse) {

							canTraverse = true;
							activateEditorAtIndex(editorIndex, false);

						} else if (e.detail == SWT.TRAVERSE_TAB_NEXT) {

							// Example: Tab from Name (0) after an accepted rename gives 1, the
							// Unique Id column. After a rejected rename it gives 0+1-1=0, so the
							// Name editor is reopened.
							editorIndex++;
							if (!canTraverse) {
								canTraverse = true;
								editorIndex--;
							}
							activateEditorAtIndex(editorIndex, false);

						} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {

							editorIndex--;
							if (!canTraverse) {
								canTraverse = true;
								editorIndex++;
							}
							// Passing true lets calculateNextColumnIndex choose its backward skip
							// rules.
							activateEditorAtIndex(editorIndex, true);
						}

					} finally {

						// Runs in finally, so refresh suppression and redraw are restored even if
						// activating the next editor throws.
						isTraversalInProgress = false;
						tableViewer.getControl().setRedraw(true);
					}
				}

				
				/**
				 * Returns whether or not the value passed is a 
				 * traversal key.
				 */
				private boolean isTraversal(int detail) {

					// Only Return, Tab and Shift-Tab count. Other traversals such as Escape keep
					// SWT's default handling and match no branch above.
					if (detail == SWT.TRAVERSE_RETURN) { return true; }

					if (detail == SWT.TRAVERSE_TAB_NEXT) { return true; }

					if (detail == SWT.TRAVERSE_TAB_PREVIOUS) { return true; }
					
					return false;
				}
									
			});
		}
	}

	

	/**
	 * canModify decides per column whether a cell can be edited. getValue turns the model into
	 * editor values: strings for text editors and indexes for combos. modify converts back, and
	 * for changed values runs a command and refreshes.
	 */
	private void setCellModifier() {
		tableViewer.setCellModifier(new ICellModifier() {
			public boolean canModify(Object element, String property) {
				ICMBusinessAttribute busAttr = (ICMBusinessAttribute)element;
				IBusinessElement busElement = busAttr.getBoundBusinessElement();
				IDomain domain = busAttr.getBoundDomain();
				
				// Data type stays editable only if neither binding enforces it. A bound business
				// element that enforces data type standards needs isOverrideDomainOrDataType, and
				// a bound domain that enforces data type needs isOverrideDataType. Example: a
				// domain enforcing data type with no override returns false whatever the business
				// element allows.
				if(property.equals(COLUMN_NAME)) {
					return busAttr.isRenamable();
					
				} else if(property.equals(COLUMN_DATA_TYPE)){
					boolean enabled = 
						(busElement == null || !busElement.isEnforceDataTypeStandards()|| busAttr.isOverrideDomainOrDataType());
					enabled &= (domain == null || !domain.isEnforceDataType() || busAttr.isOverrideDataType());
					return enabled;
					
				} else if(property.equals(COLUMN_OPTIONALITY)) {
					
					// Optionality is locked for unique identifiers and under a domain that
					// enforces optionality without an override. calculateNextColumnIndex skips
					// column 5 only for the unique-identifier case.
					if ( busAttr.isUniqueIdentifier() ) {
						return false;
					}
					
					if ( domain != null && domain.isEnforceOptionality() && ! busAttr.isOverrideOptionality() ) {
						return false;
					}
					
					return true;
					
				} else if (property.equals(COLUMN_DATA_TYPE_WIDTH)){
					// Width and scale are editable only when the current data type supports them;
					// no data type means not editable.
					DataTypeEnum dt = busAttr.getDataType();
					if(dt != null){
						return dt.isValidForWidth();
					}
					return false;
				} else if (property.equals(COLUMN_DATA_TYPE_SCALE)){
					DataTypeEnum dt = busAttr.getDataType();
					if(dt != null){
						return dt.isValidForScale();
					}
					return false;
				} else {
					// Unique Id and the two binding columns are always editable.
					return true;
				}
			}
			
			public Object getValue(Object element, String property) {
				
				// getValue receives the row's model object, whereas modify receives the TableItem,
				// which is why modify reads getData().
				CMBusinessAttribute businessAttribute = (CMBusinessAttribute)element;
					
				if(property.equals(COLUMN_NAME)){
					return businessAttribute.getName();
					
				}else if(property.equals(COLUMN_OPTIONALITY)){
					
					return businessAttribute.getOptionality().ordinal();
					
				}else if(property.equals(COLUMN_DATA_TYPE)){
					// A missing type yields index 0. An empty type name is looked up as "None",
					// and a name absent from the combo array yields -1.
					DataTypeEnum datatype = businessAttribute.getDataType();
					if ( datatype == null ) {
						return 0;
					}
					
					String name = datatype.toString();
					if ( name.length() == 0 ) {
						name = "None";
					}
					
					String namesFromCombo[] = getDataTypesForComboBox();
					
					List l = new ArrayList();
					for (int x = 0; x < namesFromCombo.length; x++) {
						l.add(namesFromCombo[x]);
					}					
					return Integer.valueOf(l.indexOf(name)); 
					
				}else if(property.equals(COLUMN_DATA_TYPE_WIDTH)){
					return new Integer(businessAttribute.getWidth()).toString();
				}else if(property.equals(COLUMN_DATA_TYPE_SCALE)){
					return new Integer(businessAttribute.getScale()).toString();	
				}else if(property.equals(COLUMN_BOUND_BUSINESS_ELEMENT)){
					// Unbound yields 0 (DEFAULT_BINDING_TEXT). Otherwise the result is the name's
					// position in the list that starts with that text. Example: bindables [A, B]
					// give [none, A, B], so a binding to B yields 2.
					IBusinessElement boundElement = businessAttribute.getBoundBusinessElement();
					if(boundElement == null){
						return Integer.valueOf(0);
					}else{
						List namesFromCombo = getBusinessElementNamesAsListForComboBox();
						return Integer.valueOf(namesFromCombo.indexOf(boundElement.getName()));
					}
				}else if(property.equals(COLUMN_BOUND_DOMAIN)){
					IDomain boundDomain = businessAttribute.getBoundDomain();
					if(boundDomain == null){
						return Integer.valueOf(0);
					}else{
						List namesFromCombo = getDomainNamesAsListForComboBox();
						return Integer.valueOf(namesFromCombo.indexOf(boundDomain.getName()));
					}
				}
				else if(property.equals(COLUMN_UNIQUE_ID)) {
					if (businessAttribute.isUniqueIdentifier()) {
						return Integer.valueOf(0);
					}
					else {
						return Integer.valueOf(1);
					}
				}
				// Unknown property: return a non-null placeholder value
				return new Object();
			}

			public void modify(Object element, String property, Object value) {
				
				TableItem tableItem = (TableItem) element;
				CMBusinessAttribute businessAttribute = (CMBusinessAttribute)tableItem.getData();
				
				if(property.equals(COLUMN_NAME)){
															
					// An unchanged name returns early and leaves canTraverse as it was.
					if(value.equals(businessAttribute.getName())){
						return;
					}
					
					// False when the rename was vetoed or not applied; the traverse listener then
					// keeps the editor on this cell.
					canTraverse = setName(businessAttribute, (String)value);
					
				} else if(property.equals(COLUMN_OPTIONALITY)){
					
					int index = ((Integer)value).intValue();
					if (index == businessAttribute.getOptionality().ordinal()) {
						return;
					}
					
					setOptionality(businessAttribute, index);
					
				}else if(property.equals(COLUMN_BOUND_BUSINESS_ELEMENT)){
					
					// The combo index is mapped to a name through a freshly built array and then
					// to a bindable through the helper. The binding is changed only if the result
					// is a different object from the current one.
					final int index = ((Integer)value).intValue();
					String nameSelectedInCombo = getBusinessElementNamesForComboBox()[index];
					IBusinessElement busElementSelectedInCombo = (IBusinessElement)businessElementHelper.getBindableByName(nameSelectedInCombo);
					IBusinessElement currentBoundElement = businessAttribute.getBoundBusinessElement();
					if(currentBoundElement == busElementSelectedInCombo){
						return;
					}
					
					setBoundBusinessElement(businessAttribute, busElementSelectedInCombo);
					
				}else if(property.equals(COLUMN_BOUND_DOMAIN)){
					
					final int index = ((Integer)value).intValue();
					String nameSelectedInCombo = getDomainNamesForComboBox()[index];
					IDomain domainSelectedInCombo = (IDomain)domainHelper.getBindableByName(nameSelectedInCombo);
					IDomain currentBoundElement = businessAttribute.getBoundDomain();
					if(currentBoundElement == domainSelectedInCombo){
						return;
					}
					
					setBoundDomain(businessAttribute, domainSelectedInCombo);
					
				} else if (property.equals(COLUMN_DATA_TYPE)){
					int index = ((Integer) value).intValue();
					String nameSelectedInCombo = getDataTypesForComboBox()[index];
					// Compared by name, so choosing the type already set does nothing.
					if(nameSelectedInCombo.equals(businessAttribute.getDataType().toString())){
						return;
					}		
					
					setDataType(businessAttribute, index);
					
				}else if(property.equals(COLUMN_DATA_TYPE_WIDTH)){
					// Text that is not an integer is ignored and the width stays. Otherwise the
					// original text is passed to the command. Example: "010" parses to 10, so if
					// the width is already 10 nothing runs; otherwise the command receives "010".
					int newWidth;
					String text = (String)value;
					try{
						newWidth = Integer.parseInt(text);
					}catch(NumberFormatException e){
						return;
					}
					
					if(businessAttribute.getWidth() != newWidth) {
						Command command = new SetAttributeValueCommand("Change Width", businessAttribute, "width", text); //$NON-NLS-1$ //$NON-NLS-2$
						ETCommandManager.getInstance().execute(command);
						refresh();						
					}
				}else if(property.equals(COLUMN_DATA_TYPE_SCALE)){
					int newScale;
					String text = (String)value;
					try{
						newScale = Integer.parseInt(text);
					}catch(NumberFormatException e){
						return;
					}
					
					if(businessAttribute.getScale() != newScale) {
						Command command = new SetAttributeValueCommand("Change Scale", businessAttribute, "scale", text); //$NON-NLS-1$ //$NON-NLS-2$
						ETCommandManager.getInstance().execute(command);
						refresh();						
					}
				} else if (property.equals(COLUMN_UNIQUE_ID)) {
					// Index 0 ("Yes") means true. A command runs only when the new flag differs
					// from the current one.
					int pkValue = ((Integer) value).intValue();
					boolean bValue = false;
					
					if (pkValue == 0) {
						bValue = true;
					}
					if(businessAttribute.isUniqueIdentifier() && bValue) {
						return;
					}
					else if(!businessAttribute.isUniqueIdentifier() && !bValue) {
						return;
					}
					
					Command command = new SetBusinessAttributeUniqueIdentifierCommand(businessAttribute, bValue); 
					ETCommandManager.getInstance().execute(command);
					refresh();						
				}
			}
		});
	}
	
	
	/**
	 * The rename runs only if firePreChangeProperty returns true. The result reports whether
	 * ChangeDisplayNameCommand actually renamed, so a veto and an unapplied rename both return
	 * false.
	 */
	private boolean setName(CMBusinessAttribute attribute, String newName) {
		boolean isRenamed = false;
		
		if(ChangeBindingTargetPropertyEventDispatcher.INSTANCE.firePreChangeProperty(attribute, "name", false)) {

			ChangeDisplayNameCommand renameCommand = new ChangeDisplayNameCommand(attribute, newName);
			ETCommandManager.getInstance().execute(renameCommand);
			refresh();
			isRenamed = renameCommand.isRenamed();
		}
		
		return isRenamed;
	}
	
	/**
	 * The combo index selects Optionality.values()[index], which is stored by its enum name. The
	 * change and the refresh happen inside the ETCommand's execute so they go through
	 * ETCommandManager.
	 */
	private void setOptionality(final CMBusinessAttribute cmBusinessAttribute, int index){

		final Optionality optionality = Optionality.values()[index];

		ETCommand command = new ETCommand("Change " + getChildName()) {

			public void execute() {

				super.execute();
				cmBusinessAttribute.setAttributeValue("optionality", optionality.name());  //$NON-NLS-1$
				refresh();
			}
		  };
		
		  ETCommandManager.getInstance().execute( command );
	}

	private void setBoundBusinessElement(ICMBusinessAttribute busAttr, IBusinessElement busElementSelectedInCombo) {
		
		// Only when the attribute is already bound to a domain does BindingValidator decide
		// whether switching is allowed. If it is not, the combo is reset to entry 0 and the model
		// is left untouched.
		if (busAttr.getBoundDomain() != null) {
			if (!BindingValidator.canSwitchBinding(true)) {
				// Combo box's index
				int index = columnList.indexOf(COLUMN_BOUND_BUSINESS_ELEMENT);
				
				// Actual combo box control
				AutoDropDownComboCellEditor cellEditor = (AutoDropDownComboCellEditor) tableViewer.getCellEditors()[index];
				
				// Set the value to 0 (or none) since a user chose to cancel the operation
				cellEditor.setValue(Integer.valueOf(0));
				
				return;
			}
			
		}
		
		businessElementHelper.changeBindable(busAttr, busElementSelectedInCombo);
		
		// Pending events are flushed before refresh so the table is rebuilt after changes queued
		// by changeBindable.
		GuiThreadRunner.flushEventQueue();
		refresh();
	}
	
	/**
	 * Mirrors setBoundBusinessElement. An existing business element binding makes BindingValidator
	 * decide, with false passed instead of true, and a refusal resets the domain combo to entry 0.
	 */
	private void setBoundDomain(ICMBusinessAttribute busAttr, IDomain domainSelectedInCombo) {
		
		if (busAttr.getBoundBusinessElement() != null) {
			if (!BindingValidator.canSwitchBinding(false)) {
				// Combo box's index
				int index = columnList.indexOf(COLUMN_BOUND_DOMAIN);
				
				// Actual combo box control
				AutoDropDownComboCellEditor cellEditor = (AutoDropDownComboCellEditor) tableViewer.getCellEditors()[index];
	
				// Set the value to 0 (or none) since a user chose to cancel the operation
				cellEditor.setValue(Integer.valueOf(0));
				
				return;
			}
		}
			
		domainHelper.changeBindable(busAttr, domainSelectedInCombo);

		GuiThreadRunner.flushEventQueue();
		refresh();
	}

	/**
	 * The command stores the new type by name and then zeroes any width or scale the new type does
	 * not support; both values are written back even when unchanged. Example: width 10 and scale
	 * 2, switched to a type valid only for width, become width 10 and scale 0.
	 */
	private void setDataType(final CMBusinessAttribute cmBusinessAttribute, int index) {
		final String nameSelectedInCombo = getDataTypesForComboBox()[index];
		final DataTypeEnum dataType = DataTypeEnum.convertStringToDataType(nameSelectedInCombo, ICMBusinessAttribute.class);

		ETCommand command = new ETCommand("Change " + getChildName()) {

			public void execute() {

				super.execute();
				cmBusinessAttribute.setAttributeValue("datatype", nameSelectedInCombo); //$NON-NLS-1$

				// Clear scale and width when the new data type does not support them
				int scale = cmBusinessAttribute.getScale();
				
				if(!dataType.isValidForScale()){
					scale = 0;
				}
				
				int width = cmBusinessAttribute.getWidth();
				if(!dataType.isValidForWidth()){
					width = 0;
				}

				cmBusinessAttribute.setAttributeValue("width", width); //$NON-NLS-1$
				cmBusinessAttribute.setAttributeValue("scale", scale); //$NON-NLS-1$

				refresh();
			}
		};

		ETCommandManager.getInstance().execute( command );
	}

	
	private void deactivateEditorAtIndex(int editorIndex) {
		tableViewer.getCellEditors()[editorIndex].deactivate();
	}
	

	/**
	 * Clamps the target column to the editor range, lets calculateNextColumnIndex skip locked
	 * cells, flushes events, records selectedColumnIndex and opens the editor on the currently
	 * selected row. Example: Tab from Domain (7) gives 8, which is clamped back to 7; Shift-Tab
	 * from Name gives -1, which is clamped to 0.
	 */
	private void activateEditorAtIndex(int newIndex, boolean backwards) {
		
		int maxIndex = tableViewer.getCellEditors().length - 1;
		
		// Grab the current selection index and use it to get the element to edit.
		int selectionIndex = tableViewer.getTable().getSelectionIndex();
		Object element = tableViewer.getTable().getItem(selectionIndex).getData();

		// Make sure our index is valid
		if (newIndex > maxIndex) {
			newIndex = maxIndex;
		}
		if (newIndex < 0) {
			newIndex = 0;
		}

		newIndex = calculateNextColumnIndex((ICMBusinessAttribute)element, newIndex, backwards); 
		
		// This processes all of the asynchronous exec calls that need to be run
		// *before* the tableViewer is asked to do the next element edit.
		GuiThreadRunner.flushEventQueue();
		
		selectedColumnIndex = newIndex;
		
		// Edit the next column after firing off our traversal.
		tableViewer.editElement(element, newIndex);
	}

	/**
	 * This method goes through the rules to calculate the next column, depending on some
	 * variables. It will generally traverse to the next consecutive column.
	 */
	private int calculateNextColumnIndex(ICMBusinessAttribute element, int newIndex, boolean backwards) {

		// Column indexes follow the order in addColumns().
		if (newIndex == 5) {
			// Index 5 is Optionality. Going forward, a unique identifier jumps to 6, the business
			// element column, because canModify locks Optionality for it.
			if (!backwards) {
				if( element.isUniqueIdentifier() ) 
					newIndex = 6;
			}
			else {
				// Optionality is not editable for unique identifiers; go back to the last editable data type column
				if( element.isUniqueIdentifier() ) {
					// Going backward past a locked Optionality, the target is Scale (4) if the
					// type supports scale, else Width (3) if it supports width, else Data Type
					// (2).
					if (element.getDataType().isValidForScale()) {
						newIndex = 4;
					}
					else if (element.getDataType().isValidForWidth()) {
						newIndex = 3;
					}
					else {
						newIndex = 2;
					}
				}
			}
		}
		else if (newIndex == 3) {
			// Forward into Width (3) with a type lacking width goes to 5, or to 6 for a unique
			// identifier, without checking Scale. Backward into an unsupported Width goes to Data
			// Type (2).
			if (!backwards) {
				if (!element.getDataType().isValidForWidth()) {
					if( element.isUniqueIdentifier() ) 
						newIndex = 6;
					else
						newIndex = 5;
				}
			}
			else {
				if (!element.getDataType().isValidForWidth()) {
					newIndex = 2;
				}
			}
		}
		else if (newIndex == 4) {
			// Forward into an unsupported Scale (4) goes to 5, or 6 for a unique identifier.
			// Backward goes to Width if the type supports it, else to Data Type.
			if (!backwards) {
				if (!element.getDataType().isValidForScale()) {
					if( element.isUniqueIdentifier() ) 
						newIndex = 6;
					else
						newIndex = 5;
				}
			}
			else {
				if (!element.getDataType().isValidForScale()) {
					if (!element.getDataType().isValidForWidth()) {
						newIndex = 2;
					}
					else {
						newIndex = 3;
					}
				}
			}
		}
			
		// Other indexes pass through unchanged. Example: Tab from Name gives 1, Unique Id.
		return newIndex;
	}


	/**
	 * Returns the first activated editor's index, or -1 when none is active.
	 */
	private int getActiveCellEditorIndex() {
		CellEditor[] cellEditors = tableViewer.getCellEditors();
		
		for (int i = 0; i < cellEditors.length; i++) {
			
			if (cellEditors[i].isActivated()) {
				return i;
			}
		}
		
		return -1;
	}


	protected boolean shouldApplyFormattingToItem(String property, TableItem item, int columnIndex) {
		
		// True for the six non-binding columns; the two binding columns and any other property get
		// no formatting.
		if (property.equals(COLUMN_NAME) || 
				property.equals(COLUMN_DATA_TYPE)||
				property.equals(COLUMN_OPTIONALITY) ||
				property.equals(COLUMN_UNIQUE_ID) ||
				property.equals(COLUMN_DATA_TYPE_WIDTH) ||
				property.equals(COLUMN_DATA_TYPE_SCALE)) {
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Replaces one binding combo's item list with fresh names. Nothing happens if the editors or
	 * columns are not set up yet, or if the class is neither IBusinessElement nor IDomain.
	 */
	private void reloadBindables( Class clazz )
	{
		
		// Not even loaded... don't try to instigate a load.
		CellEditor editors[] = tableViewer.getCellEditors();
		if (editors.length != 0 && !columnList.isEmpty()) {
			if ( IBusinessElement.class.equals(clazz) )
			{
				int index = columnList.indexOf(COLUMN_BOUND_BUSINESS_ELEMENT);
				AutoDropDownComboCellEditor cellEditor = (AutoDropDownComboCellEditor) editors[index];
				cellEditor.setItems( getBusinessElementNamesForComboBox() );
			}
			else if ( IDomain.class.equals(clazz) )
			{
				int index = columnList.indexOf(COLUMN_BOUND_DOMAIN);
				AutoDropDownComboCellEditor cellEditor = (AutoDropDownComboCellEditor) editors[index];
				cellEditor.setItems( getDomainNamesForComboBox() );
			}
		}
	}
	
	/**
	 * Determines whether a reload of the bindable sources should be executed 
	 * when the view is next refreshed.
	 */
	public boolean isReloadBindableSources(){
		return reloadBindableSources;
	}
	
	/**
	 * Sets the property for the reloading of the bindable sources.
	 */
	public void setReloadBindableSources( boolean reload ){
		reloadBindableSources = reload;
	}
	
	/*
	 * (non-Javadoc)
	 * @see ReorderableChildTableSection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// Set before super.setInput, so the next refresh, whether it happens inside that call or
		// later, reloads both binding combos for the new input.
		setReloadBindableSources( true );
		super.setInput(part, selection);
	}
	
	public void executeRefreshCommand()
	{
		// Refresh requests that arrive while keyTraversed is moving between editors are dropped
		// rather than deferred.
		if ( !isTraversalInProgress )
		{
			super.executeRefreshCommand();
		}
	}
	
	public void refresh()
	{
		// The table is refreshed first. The binding combos are then reloaded at most once per
		// setInput, and the flag is cleared so later refreshes skip the reload.
		super.refresh();
		
		if ( isReloadBindableSources() )
		{
			reloadBindables( IBusinessElement.class );
			reloadBindables( IDomain.class );

			setReloadBindableSources( false );
		}

		refreshFormatting();
	}
}
