/*
 * Shows, as an editable three-column tree, how the Visio shape types found by the import map to
 * target object types, and decides whether the wizard may move on. Top-level rows are the
 * class-level rules from VisioImportMappingRef's combined rule map. Their children are the
 * individual shapes that the wizard's type list map holds for each source type. Edits in the third
 * column go through CellModifier, which writes class-level user rules into VisioImportMappingRef
 * or instance-level target types onto shapes. enablePageComplete reloads user rules from an
 * optional custom XML file, rebuilds the tree input and sets page completion; most buttons and the
 * path field funnel into it.
 */
package com.lanronia.visioimport.wizard;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.support.CsvWriter;
import com.lanronia.ui.infrastructure.support.AutoDropDownCCombo;
import com.lanronia.ui.infrastructure.support.AutoDropDownComboCellEditor;
import com.lanronia.ui.infrastructure.wizard.WizardWithHelpPage;
import com.lanronia.visioimport.Activator;
import com.lanronia.visioimport.core.VisioImport;
import com.lanronia.visioimport.core.VisioImportMappingRef;
import com.lanronia.visioimport.dataprocessor.IVisioDataProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class MappingsPage extends WizardWithHelpPage {
	public static final String TITLE = "Mapping Visio Objects to ER/Studio Business Architect Objects";
	public static final String DESC = "The following object types have been found in the selected Visio model. The table below shows how the Visio objects will be mapped to ER/Studio Business Architect objects. The mapped object type may be modified by selecting a new type from the list.";

	public static final String COLUMN_NAME_VISIO_OBJECT = "Visio Object Type and Object Names";
	public static final String COLUMN_NAME_VISIO_OBJECT_PAGE = "Page Name";
	public static final String COLUMN_NAME_EAS_OBJECT = "ER/Studio Business Architect Object Type";

	/**
	 * These indices must match both the order of columnNames and the order in which createTable
	 * adds the TreeColumns.
	 */
	public static final int COLUMN_INDEX_VISIO_OBJECT = 0;
	public static final int COLUMN_INDEX_VISIO_OBJECT_PAGE = 1;
	public static final int COLUMN_INDEX_EAS_OBJECT = 2;

	/**
	 * Also used as the viewer's column properties, so CellModifier receives one of these strings
	 * as its property argument and compares it against COLUMN_NAME_EAS_OBJECT.
	 */
	private String[] columnNames = new String[] { COLUMN_NAME_VISIO_OBJECT,
			COLUMN_NAME_VISIO_OBJECT_PAGE, COLUMN_NAME_EAS_OBJECT };

	/**
	 * Only the target-type slot gets an editor; handleTargetModelTypeChange replaces that entry
	 * when the model nature changes.
	 */
	private CellEditor[] tableCellEditors = null;

	private VisioImport mVisioImport = null;
	protected VisioImportWizard importWizard = null;
	private Tree mappingTable = null;
	private TreeViewer mappingTableViewer = null;
	/**
	 * Refreshed from VisioImportMappingRef on every getElements call; the label provider looks up
	 * shape rows in it, so it stays null until the viewer has asked for its root elements.
	 */
	private HashMap<String, MappingDesc> rules = null;
	private Button useCustomButton;

	private Text useCustomText;
	private Label mappingFileLabel;

	private Button useBrowseButton;
	private Button resetButton;
	private Button saveButton;
	private Button reloadButton;
	private Button collapseAllButton;
	private Button expandAllButton;
	private TreeItem[] curSel;
	
	private class MappingsTableContectProvider implements ITreeContentProvider,
			IVisioImportDataViewer {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			if (newInput != null) {
				mVisioImport.addPageChangeListener(this);
			}
			if (oldInput != null) {
				mVisioImport.removePageChangeListener(this);
			}
		}

		public void dispose() {
			mVisioImport.removePageChangeListener(this);
		}

		/**
		 * The parent argument is not consulted: the import re-exports its found shape types and
		 * default rules first, so the roots always reflect the current import whatever input
		 * object was set, and the shared rules cache is updated as a side effect.
		 */
		public Object[] getElements(Object parent) {
			mVisioImport.exportFoundVisioShapeTypesAndDefaultMappingRules();
			rules = VisioImportMappingRef.getCombinedMappingRules();
			return rules.values().toArray();
		}

		public void update(VisioImport visioImport) {
			// The true argument also relabels existing rows, so target-type text changes show
			// without rebuilding the tree.
			mappingTableViewer.refresh(true);
		}

		public void updatePage(IVisioDataProcessor page) {
		}

		/**
		 * A rule row's children are the shapes listed under its source Visio type in the wizard's
		 * type list map; any other element yields null.
		 */
		public Object[] getChildren(Object parentElement) {
			Object[] children = null;
			if (parentElement instanceof MappingDesc) {
				importWizard.getTypeListMap();

				// work with a MappingDesc element
				String parentStr = ((MappingDesc) parentElement)
						.getSourceVisioObj();
				ArrayList<IVisioDataProcessor> shapes = importWizard
						.getTypeListMap().get(parentStr);
				children = shapes.toArray();

			}
			return children;
		}

		/**
		 * Only CSObject elements report a parent; rule rows and shape rows return null.
		 */
		public Object getParent(Object element) {
			Object parent = null;
			if (element instanceof CSObject) {
				parent = ((ICSObject) element).getRefObject();
			}
			return parent;
		}

		/**
		 * Every rule row reports children so it gets an expander before getChildren is called;
		 * shape rows are leaves.
		 */
		public boolean hasChildren(Object element) {
			boolean hasChildren = false;
			if (element instanceof MappingDesc) {
				hasChildren = true;
			}
			return hasChildren;
		}
	}

	private class MappingsTableLabelProvider extends LabelProvider implements
			ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Rule rows show their source type and target type with an empty page cell; shape rows
		 * show their name, their page name and their effective target type.
		 */
		public String getColumnText(Object element, int columnIndex) {
			String result = "";
			if (element instanceof MappingDesc) {
				MappingDesc mapping = (MappingDesc) element;
				switch (columnIndex) {
				case COLUMN_INDEX_VISIO_OBJECT:
					result = mapping.getSourceVisioObj();
					break;
				case COLUMN_INDEX_VISIO_OBJECT_PAGE:
					result = "";
					break;
				case COLUMN_INDEX_EAS_OBJECT:
					if (mapping.isDefault()) {
						result = mapping.getTargetEASTypes();
					} else {
						result = mapping.getTargetEASTypes();
					}
					break;
				}
			} else if (element instanceof IVisioDataProcessor) {
				IVisioDataProcessor shape = (IVisioDataProcessor) element;
				switch (columnIndex) {
				case COLUMN_INDEX_VISIO_OBJECT:
					result = (shape).getName();
					// A shape with a null or empty name is listed as "Unnamed"; otherwise Windows
					// line breaks are replaced by spaces so a multi-line shape label fits on one
					// row.
					if (result == null || result.length() == 0) {
						result = "Unnamed";
					} else {
						result = result.replace("\r\n", " ");
					}
					break;
				case COLUMN_INDEX_VISIO_OBJECT_PAGE:
					result = "";
					// The page cell stays empty when the shape has no parent or the parent's name
					// is null or empty.
					if (shape.getParent() != null) {
						String pagename = shape.getParent().getName();
						if (pagename != null && pagename.length() > 0) {
							result = pagename;
						}
					}
					break;
				case COLUMN_INDEX_EAS_OBJECT:
					// Instance-level target type wins over the class-level rule
					String instanceLevel = shape.getInstanceTargetType();
					if (instanceLevel != null && instanceLevel.length() > 0) {
						result = instanceLevel;
					} else {
						// Example: a shape of type "Process" with no instance-level type shows
						// rules.get("Process").getTargetEASTypes(), the same text as its parent
						// rule row.
						MappingDesc mapping = rules
								.get(shape.getShapeType());
						result = mapping.getTargetEASTypes();						
					}
					break;
				}
			}
			return result;
		}
	}

	private class CellModifier implements ICellModifier {

		/**
		 * Constructor
		 */
		public CellModifier() {
			super();
		}

		/**
		 * @see ICellModifier#canModify(Object, String)
		 */
		public boolean canModify(Object element, String property) {
			if (property == COLUMN_NAME_EAS_OBJECT)
				return true;
			else
				return false;
		}

		/**
		 * @see ICellModifier#getValue(Object, String)
		 */
		public Object getValue(Object element, String property) {

			// Autoboxed Integer 0, so the first combo entry is shown when the type is not found in
			// the array or the nature is neither BP nor CDM.
			Object result = 0;
			String easType = "";
			if (element instanceof MappingDesc) {
				MappingDesc mapping = (MappingDesc) element;
				easType = mapping.getTargetEASTypes();
			} else if (element instanceof IVisioDataProcessor) {
				easType = (((IVisioDataProcessor) element))
						.getInstanceTargetType();
				// Only a null instance type falls back to the class rule; an empty string skips
				// the fallback and ends up at index 0.
				if (easType == null) {
					String sourceVisioType = ((IVisioDataProcessor) element)
							.getShapeType();
					// We don't have instance-level rule, use class-level rule
					MappingDesc classRule = com.lanronia.visioimport.core.VisioImportMappingRef
							.getCombinedMappingRules().get(sourceVisioType);
					if (classRule != null) {
						easType = classRule.getTargetEASTypes();
					}
				}
			}
			Nature targetModelNature = importWizard
					.getSelectedTargetModelType();
			if (easType != null) {
				if (targetModelNature.equals(Nature.BP)) {
					// Example: if easType equals targetEasBpTypes[3] in a BP model, the combo
					// opens on index 3.
					for (int i = 0; i < VisioImportMappingRef.targetEasBpTypes.length; i++) {
						if (easType.equals(VisioImportMappingRef.targetEasBpTypes[i])) {
							result = i;
							break;
						}
					}
				} else if (targetModelNature.equals(Nature.CDM)) {
					for (int i = 0; i < VisioImportMappingRef.targetEasCmTypes.length; i++) {
						if (easType.equals(VisioImportMappingRef.targetEasCmTypes[i])) {
							result = i;
							break;
						}
					}
				}
			}
			return result;
		}

		/**
		 * @see ICellModifier#modify(Object, String, Object)
		 */
		public void modify(Object element, String property, Object value) {
			if (property == COLUMN_NAME_EAS_OBJECT) {
				TreeItem item = (TreeItem) element;
				// The Integer index is mapped back to a type name through the same array getValue
				// used; for any nature other than BP or CDM the name stays empty.
				int comboIndex = ((Integer) value).intValue();
				Nature targetModelNature = importWizard
						.getSelectedTargetModelType();
				String userTargetEASType = "";
				if (targetModelNature.equals(Nature.BP)) {
					userTargetEASType = VisioImportMappingRef.targetEasBpTypes[comboIndex];
				} else if (targetModelNature.equals(Nature.CDM)) {
					userTargetEASType = VisioImportMappingRef.targetEasCmTypes[comboIndex];
				}
				if (item.getData() instanceof MappingDesc) {
					// Captured before setInput below, because resetting the input rebuilds the
					// tree and loses the expansion state.
					Object[] expanded = mappingTableViewer
							.getExpandedElements();
					boolean selectionChanged = true; // Assume changed
					MappingDesc rule = (MappingDesc) item.getData();
					String sourceVisioType = rule.getSourceVisioObj();
					// Choosing "Default" on a rule row drops the user rule so the default rule for
					// that type applies again.
					if (userTargetEASType.equals("Default")) {
						VisioImport.debugPrint("remove user mapping rule: "
								+ sourceVisioType + " to " + userTargetEASType);
						VisioImportMappingRef
								.deleteUserMappingRule(sourceVisioType);
					} else {
						HashMap<String, MappingDesc> combinedRules = com.lanronia.visioimport.core.VisioImportMappingRef
								.getCombinedMappingRules();
						MappingDesc currentRule = combinedRules
								.get(sourceVisioType);
						// Picking the type the combined rule already maps to is treated as no
						// change, so no user rule is added and instance overrides are kept.
						if (currentRule != null
								&& currentRule.getTargetEASTypes().equals(
										userTargetEASType)) {
							selectionChanged = false;
						}

						if (selectionChanged) {
							VisioImport.debugPrint("add user mapping rule: "
									+ sourceVisioType + " to "
									+ userTargetEASType);
							VisioImportMappingRef.addUserMappingRule(
									sourceVisioType, userTargetEASType);
						}
					}

					// Any real class-level change, including a reset to "Default", clears the
					// instance-level types of every shape of that source type so they all follow
					// the new rule.
					if (selectionChanged) {
						// Changed user selected target type
						// Clear prior instance-level rule
						ArrayList<IVisioDataProcessor> list = importWizard
								.getTypeListMap().get(sourceVisioType);
						if (list != null) {
							for (IVisioDataProcessor shape : list) {
								shape.setInstanceTargetType(null);
							}
						}
					}

					HashMap<String, MappingDesc> combinedRules = com.lanronia.visioimport.core.VisioImportMappingRef
							.getCombinedMappingRules();
					// Redraw is suspended while the input is replaced and expansion restored, so
					// the rebuilt tree is painted once.
					mappingTable.setRedraw(false);
					mappingTableViewer.setInput(combinedRules);
					mappingTableViewer.setExpandedElements(expanded);
					mappingTable.setRedraw(true);
					mappingTableViewer.refresh();
				} else if (item.getData() instanceof IVisioDataProcessor) {
					IVisioDataProcessor shape = (IVisioDataProcessor) item
							.getData();
					// On a shape row, "Default" removes the instance override and the shape falls
					// back to its class rule.
					if (userTargetEASType.equals("Default")) {
						shape.setInstanceTargetType(null);
					} else {
						String sourceVisioType = shape.getShapeType();
						HashMap<String, MappingDesc> combinedRules = com.lanronia.visioimport.core.VisioImportMappingRef
								.getCombinedMappingRules();
						MappingDesc classRule = combinedRules
								.get(sourceVisioType);
						// An override is stored only when one already exists or the choice differs
						// from the class rule. Example: the class rule maps to X and the shape has
						// no override; choosing X leaves the override null, while choosing Y
						// stores Y.
						if (shape.getInstanceTargetType() != null
								|| !classRule.getTargetEASTypes().equals(
										userTargetEASType)) {
							shape.setInstanceTargetType(userTargetEASType); // Selected
																			// row
																			// in
																			// table
						}
					}
					// Only this shape's row is relabelled; the rule row and the other shapes are
					// left as they are.
					mappingTableViewer.update(shape, null);
				}
			}
		}
	}

	/**
	 * Rule rows are ordered by source type or by target type according to criteria, shape rows by
	 * name, and any mixed pair returns -1; the comparison uses the collator inherited from
	 * ViewerSorter.
	 */
	private class MappingTableSorter extends ViewerSorter {
		public static final int VISIO_OBJ_NAME = 1;
		public static final int EAS_OBJ_NAME = 2;

		private int criteria = VISIO_OBJ_NAME;

		public MappingTableSorter(int criteria) {
			this.criteria = criteria;
		}

		public int compare(Viewer viewer, Object o1, Object o2) {
			String str1 = "";
			String str2 = "";
			if (o1 instanceof MappingDesc && o2 instanceof MappingDesc) {
				MappingDesc desc1 = (MappingDesc) o1;
				MappingDesc desc2 = (MappingDesc) o2;

				if (criteria == EAS_OBJ_NAME) {
					str1 = desc1.getTargetEASTypes();
					str2 = desc2.getTargetEASTypes();
				} else {
					str1 = desc1.getSourceVisioObj();
					str2 = desc2.getSourceVisioObj();
				}
			} else if (o1 instanceof IVisioDataProcessor
					&& o2 instanceof IVisioDataProcessor) {
				str1 = ((IVisioDataProcessor) o1).getName();
				str2 = ((IVisioDataProcessor) o2).getName();
			} else {
				return -1;
			}
			return collator.compare(str1, str2);
		}
	}

	/**
	 * The page starts incomplete, and only enablePageComplete marks it complete.
	 */
	protected MappingsPage(VisioImport vi, VisioImportWizard importWizard) {
		super(TITLE,
				"com.lanronia.help.HIDD_HELP_VISIO_WIZARD");
		setTitle(TITLE);
		setDescription(DESC);
		setPageComplete(false);
		mVisioImport = vi;
		this.importWizard = importWizard;
	}

	/**
	 * The order matters: the custom group must exist before enableCustomControls, the reset
	 * buttons create reloadButton before enableReloadControls uses it, and the viewer must exist
	 * before its providers and input are set.
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginWidth = 4;
		container.setLayout(gridLayout);
		createCustomMappingControls(container);
		enableCustomControls();
		createResetButtons(container);
		enableReloadControls();
		createTable(container);
		createTableViewer();
		createTreeButtons(container);
		mappingTableViewer.setContentProvider(new MappingsTableContectProvider());
		mappingTableViewer.setLabelProvider(new MappingsTableLabelProvider());
		HashMap<String, MappingDesc> mappingRules = com.lanronia.visioimport.core.VisioImportMappingRef
				.getCombinedMappingRules();
		mappingTableViewer.setInput(mappingRules);

		// Runs after the viewer exists because setting a non-empty saved path fires the path
		// field's modify listener, which calls enablePageComplete and uses the viewer.
		loadLastDialogSettings();
		enablePageComplete();
		installListeners();
	}

	/**
	 * Builds a right-aligned row with the expand-all and collapse-all buttons below the tree; any
	 * exception from the viewer call is ignored.
	 */
	private void createTreeButtons(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		rowLayout.fill = true;
		GridData data = new GridData();
		data.horizontalAlignment = GridData.END;
		composite.setLayoutData(data);
		composite.setLayout(rowLayout);
		
		expandAllButton = new Button(composite, SWT.PUSH);
		expandAllButton.setToolTipText("Expand All");
		expandAllButton
				.setImage(InfrastructurePlugin
						.getImageGenerator().getIconForFile("expand_all.gif"));
		expandAllButton.setLayoutData(new RowData(SWT.DEFAULT, 25));
		expandAllButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(final SelectionEvent e)
			{
				try{
				mappingTableViewer.
				expandAll();
				}catch(Exception ex)
				{
					
				}
			}
		});
		collapseAllButton = new Button(composite, SWT.PUSH);
		collapseAllButton.setToolTipText("Collapse All");
		collapseAllButton
				.setImage(Activator.getDefault().getImageGenerator().getIconForFile("collapseall.gif"));
		collapseAllButton.setLayoutData(new RowData(SWT.DEFAULT, 25));
		collapseAllButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(final SelectionEvent e)
			{
				try{
				mappingTableViewer.collapseAll();
				}catch(Exception ex)
				{
					
				}
			}
		});
	}

	/**
	 * Builds the group holding the custom-mapping checkbox, the path field and the browse button.
	 * Toggling the checkbox clears the wizard's user target types, updates which controls are
	 * enabled and revalidates.
	 */
	private void createCustomMappingControls(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText("Custom mapping options");
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		useCustomButton = new Button(group, SWT.CHECK);
		useCustomButton.setText("Use &custom object mappings");
		useCustomButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				importWizard.clearUserTargetType();
				enableCustomControls();
				enableReloadControls();
				enablePageComplete();
			}
		});

		// Composite is to contain 3 controls in 1 line
		Composite container = new Composite(group, SWT.NONE);
		container.setLayout(new GridLayout(3, false));
		GridData containerData = new GridData(SWT.FILL, SWT.NONE, true, false);
		// A negative indent pulls the path row up under the checkbox.
		containerData.verticalIndent = -5;// for reducing vertical gap
		container.setLayoutData(containerData);

		mappingFileLabel = new Label(container, SWT.NONE);
		mappingFileLabel.setText("Mapping file &location:");
		useCustomText = new Text(container, SWT.BORDER);

		GridData data = new GridData(SWT.FILL, SWT.NONE, true, true);
		data.verticalAlignment = SWT.CENTER;
		useCustomText.setLayoutData(data);
		// Filled before the modify listener is attached, so this first value does not trigger
		// validation.
		setCustomTextFromPreferences();

		useCustomText.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				useCustomText.selectAll();
			}
		});

		// Every edit of the path, including text set by browse, save or reset, reruns
		// enablePageComplete, which re-reads the mapping file.
		useCustomText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				enablePageComplete();
			}
		});

		useBrowseButton = new Button(container, SWT.NONE);
		useBrowseButton.setText("B&rowse...");

		useBrowseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String file = useBrowseButtonPressed();
				if (file != null) {
					useCustomText.setText(file);
				}
			}
		});
	}

	/**
	 * Reads the key from InfrastructurePlugin's preference store; the browse dialog reads the same
	 * key from Activator's store.
	 */
	private void setCustomTextFromPreferences() {
		String text = InfrastructurePlugin
				.getDefault().getPreferenceStore()
				.getString("VisioCustomMapLocation");
		useCustomText.setText(text);
	}

	/**
	 * Returns the chosen path, or null when the dialog is cancelled, in which case the caller
	 * leaves the field unchanged.
	 */
	private String useBrowseButtonPressed() {
		FileDialog newDlg = new FileDialog(Display.getDefault()
				.getActiveShell());
		String path = Activator.getDefault()
				.getPreferenceStore()
				.getString("VisioCustomMapLocation");
		if (path != null && path.length() > 0) {
			newDlg.setFilterPath(path);
		}
		newDlg.setFileName("*.xml");
		newDlg.setFilterNames(new String[] { "XML Document (*.xml)" });
		newDlg.setFilterExtensions(new String[] { "*.xml" });
		return newDlg.open();
	}

	/**
	 * Reloading is only offered while custom mappings are selected.
	 */
	protected void enableReloadControls() {
		reloadButton.setEnabled(false);
		if (useCustomButton.getSelection()) {
			reloadButton.setEnabled(true);
		}
	}

	/**
	 * All three path controls are disabled first and re-enabled only when the checkbox is checked,
	 * and focus then moves to the path field.
	 */
	protected void enableCustomControls() {
		mappingFileLabel.setEnabled(false);
		useCustomText.setEnabled(false);
		useBrowseButton.setEnabled(false);

		if (useCustomButton.getSelection()) {
			mappingFileLabel.setEnabled(true);
			useCustomText.setEnabled(true);
			useCustomText.setFocus();
			useBrowseButton.setEnabled(true);
		}
	}

	/**
	 * Single selection lets activateEditorAtIndex take element 0 of the selection as the row to
	 * edit.
	 */
	private void createTable(Composite parent) {
		int style = SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
				| SWT.FULL_SELECTION | SWT.HIDE_SELECTION;
		mappingTable = new Tree(parent, style);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalSpan = 1;
		mappingTable.setLayoutData(gridData);
		mappingTable.setLinesVisible(true);
		mappingTable.setHeaderVisible(true);
		// 1st column with Visio object type and object names
		TreeColumn column = null;
		column = new TreeColumn(mappingTable, SWT.LEFT, COLUMN_INDEX_VISIO_OBJECT);
		column.setText(columnNames[COLUMN_INDEX_VISIO_OBJECT]);
		column.setWidth(250);
		// 2nd column with page name
		column = new TreeColumn(mappingTable, SWT.LEFT, COLUMN_INDEX_VISIO_OBJECT_PAGE);
		column.setText(columnNames[COLUMN_INDEX_VISIO_OBJECT_PAGE]);
		column.setWidth(80);

		// 3rd column with target object type
		column = new TreeColumn(mappingTable, SWT.LEFT, COLUMN_INDEX_EAS_OBJECT);
		column.setText(columnNames[COLUMN_INDEX_EAS_OBJECT]);
		column.setWidth(200);

		mappingTable.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				if (curSel != null)
				{
					int n = curSel.length;
				}
			}

			public void focusLost(FocusEvent e)
			{
			}
		});

		mappingTable.addKeyListener(new KeyListener()
		{

			@Override
			public void keyPressed(final KeyEvent event)
			{
				// F2 opens the target-type combo on the selected row from the keyboard.
				if(event.keyCode == SWT.F2)
				{
					activateEditorAtIndex(COLUMN_INDEX_EAS_OBJECT);
				}
			}

			@Override
			public void keyReleased(final KeyEvent arg0)
			{
			}
		});
	}

	/**
	 * With no selected row the array access throws, and the catch below makes F2 do nothing.
	 */
	private void activateEditorAtIndex(final int columnIndex)
	{
		if(mappingTableViewer == null || mappingTableViewer.getTree() == null)
		{
			return;
		}

		try
		{
			Object element = mappingTableViewer.getTree().getSelection()[0];

			// Flush any pending events before activating the editor.
			GuiThreadRunner.flushEventQueue();
			if (element instanceof TreeItem)
			{
				// Tree.getSelection returns TreeItems, but editElement expects the row's model
				// element, so the item is unwrapped to its data.
				element = ((TreeItem) element).getData();
			}
			mappingTableViewer.editElement(element, columnIndex);
		}
		catch(Exception ex)
		{
			// Ignored.
		}
	}

	/**
	 * Sets up the editing machinery on the tree: hash lookup for element-to-item mapping, the
	 * column properties CellModifier receives, the per-column editors and the default sort by
	 * Visio name.
	 */
	private void createTableViewer() {
		mappingTableViewer = new TreeViewer(mappingTable);
		mappingTableViewer.setUseHashlookup(true);
		mappingTableViewer.setColumnProperties(columnNames);
		tableCellEditors = new CellEditor[columnNames.length];
		tableCellEditors[COLUMN_INDEX_VISIO_OBJECT] = null;
		tableCellEditors[COLUMN_INDEX_VISIO_OBJECT_PAGE] = null;
		// Starts with the BP type list whatever the nature is; handleTargetModelTypeChange swaps
		// in the CDM list when needed.
		tableCellEditors[COLUMN_INDEX_EAS_OBJECT] = new AutoDropDownComboCellEditor(
				mappingTable, VisioImportMappingRef.targetEasBpTypes,
				SWT.READ_ONLY);
		setComboBoxVisibleItemCount(tableCellEditors[COLUMN_INDEX_EAS_OBJECT],
				15);
		mappingTableViewer.setCellEditors(tableCellEditors);
		mappingTableViewer.setCellModifier(new CellModifier());
		mappingTableViewer.setSorter(new MappingTableSorter(
				MappingTableSorter.VISIO_OBJ_NAME));
	}

	/**
	 * Creates the reset, save and reload buttons, each acting on the shared user rules and the
	 * custom path.
	 */
	private void createResetButtons(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		rowLayout.fill = true;
		GridData data = new GridData();
		data.horizontalAlignment = GridData.END;
		composite.setLayoutData(data);
		composite.setLayout(rowLayout);
		resetButton = new Button(composite, SWT.PUSH);
		resetButton.setToolTipText("Restore Default Object Mappings");
		resetButton
				.setImage(InfrastructurePlugin
						.getImageGenerator().getIconForFile("restoredefaults.gif"));
		resetButton.setLayoutData(new RowData(SWT.DEFAULT, 25));
		resetButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Unchecking before restoring the path means the modify listener's revalidation
				// takes the non-custom branch and shows only default rules.
				useCustomButton.setSelection(false);
				setCustomTextFromPreferences();
				enableCustomControls();
				enableReloadControls();
				VisioImportMappingRef.cleanUserMappingRules();
				importWizard.clearUserTargetType();
				// Any non-null input works here, because getElements ignores the input and
				// rebuilds the roots from the current rules.
				mappingTableViewer.setInput("");
			}
		});

		saveButton = new Button(composite, SWT.PUSH);
		saveButton.setToolTipText("Save Object Mappings");
		saveButton
				.setImage(Activator.getDefault().getImageGenerator().getIconForFile("save_mappings.gif"));
		saveButton.setLayoutData(new RowData(SWT.DEFAULT, 25));
		saveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// prompt for save
				final String str = onSaveButton();
				if (str != null && str.length() > 0) {
					// The checkbox is set before the path so the modify listener fired by setText
					// validates in custom mode and loads the file just written.
					VisioImportMappingRef.saveMappingRulesXMLFile(str);
					useCustomButton.setSelection(true);
					useCustomText.setText(str);
				}

				enableCustomControls();
				enableReloadControls();
			}
		});

		reloadButton = new Button(composite, SWT.PUSH);
		reloadButton.setToolTipText("Reload Custom Object Mappings");
		reloadButton
				.setImage(Activator.getDefault().getImageGenerator().getIconForFile("reload_mappings.gif"));
		reloadButton.setLayoutData(new RowData(SWT.DEFAULT, 25));
		reloadButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// Clears the wizard's user target types, then enablePageComplete re-reads the
					// custom file, which is the actual reload.
					importWizard.clearUserTargetType();
					enablePageComplete();
				} catch (Exception ex) {
				}
			}
		});

		enableReloadControls();
	}

	/**
	 * Reads the preference: "prompt" asks only when the import has instance-level mappings, and
	 * "always" or any other value proceeds silently. A "No" answer keeps "prompt"; a "Yes" stores
	 * "always" if the toggle was ticked, otherwise "prompt".
	 */
	private boolean proceedWithSavingMainObjectTypeMappings() {
		boolean bShould = true;
		IPreferenceStore store = InfrastructurePlugin.getDefault()
				.getPreferenceStore();
		String proceed = store
				.getString("SaveVisioMainObjectTypeMappingsWarning");
		if ("prompt".equals(proceed)) {
			if (!mVisioImport.areThereInstanceLevelMappings()) {
				return true;
			}
			String question = "This Visio import contains instance-level object mappings, which cannot be saved for future use. Only the main object type mappings can be saved."
					+ "\n\nDo you want to save the current object type mappings? ";
			MessageDialogWithToggle dlg = MessageDialogWithToggle
					.openYesNoQuestion(Display.getCurrent().getActiveShell(),
							"Unable to Save Instance-Level Mappings", question,
							"&Always save current object type mappings without prompting",
							false, null, null);
			bShould = (IDialogConstants.YES_ID == dlg.getReturnCode());
			if (!bShould) {
				store.setValue(
						"SaveVisioMainObjectTypeMappingsWarning",
						"prompt");
			} else {
				if (dlg.getToggleState()) {
					store.setValue(
							"SaveVisioMainObjectTypeMappingsWarning",
							"always");
				} else {
					store.setValue(
							"SaveVisioMainObjectTypeMappingsWarning",
							"prompt");
				}
			}
		} else if ("always".equals(proceed)) {
			bShould = true;
		}
		return bShould;
	}

	/**
	 * Returns the path to write, or null when saving was declined, the dialog was cancelled, the
	 * file is read-only or the user refused to overwrite. When custom mappings are on, the current
	 * file's name is suggested instead of VisioCustomMappings.xml.
	 */
	private String onSaveButton() {
		if (!proceedWithSavingMainObjectTypeMappings()) {
			return null;
		}
		String filename = "VisioCustomMappings.xml";
		boolean useCustomObjectMappings = useCustomButton.getSelection();
		if (useCustomObjectMappings) {
			String existingFileName = useCustomText.getText();
			existingFileName = FileSysManip
					.getFileNameAndExtension(existingFileName);
			if (!StringUtilities.isNullOrEmpty(existingFileName)) {
				filename = existingFileName;
			}
		}
		FileDialog newDlg = new FileDialog(Display.getDefault()
				.getActiveShell(), SWT.SAVE);
		newDlg.setText("Save Mappings");
		newDlg.setFileName(filename);
		newDlg.setFilterNames(new String[] { "XML Document (*.xml)" });
		newDlg.setFilterExtensions(new String[] { "*.xml" });
		String fullPath = newDlg.open();
		if (!StringUtilities.isNullOrEmpty(fullPath)) {
			// check whether file exists
			File file = new File(fullPath);
			if (file.exists()) {
				// file exists
				if (!file.canWrite()) {
					// alert message for file read-only
					String fileName = StringUtilities.getFileName(fullPath)
							+ "." + StringUtilities.getExtension(fullPath);
					MessageBox box = new MessageBox(Display.getDefault()
							.getActiveShell(), SWT.APPLICATION_MODAL | SWT.OK
							| SWT.ICON_WARNING);
					box.setText("Unable to Save File");
					box.setMessage("The file '" + fileName + "' is read-only.");
					box.open();
					return null;
				} else {
					// alert message for overwrite of
					// file
					String fileName = StringUtilities.getFileName(fullPath)
							+ "." + StringUtilities.getExtension(fullPath);
					MessageBox box = new MessageBox(Display.getDefault()
							.getActiveShell(), SWT.APPLICATION_MODAL | SWT.YES
							| SWT.NO | SWT.ICON_QUESTION);
					box.setText("File Already Exists");
					box.setMessage("The file '"
							+ fileName
							+ "' already exists.  Do you want to replace the existing file?");
					int returnValue = box.open();
					if (returnValue != SWT.YES) {
						return null;
					}
				}
			}
		}
		return fullPath;
	}

	/**
	 * A non-empty path from the last completed use replaces the path taken from preferences.
	 */
	private void loadLastDialogSettings() {
		IDialogSettings settings = Activator.getDefault()
				.getDialogSettings()
				.getSection("VisioImportMappingSection");
		if (settings != null) {
			String last = settings
					.get("MappingFile");
			{
				if (last != null && last.length() > 0) {
					useCustomText.setText(last);
				}
			}
		}
	}

	/**
	 * Called only when the page becomes complete, so the stored path is one that validated; an
	 * empty field is stored as an empty string.
	 */
	private void saveDialogSettings() {
		IDialogSettings settings = Activator.getDefault()
				.getDialogSettings()
				.getSection("VisioImportMappingSection");
		if (settings == null) {
			settings = Activator.getDefault().getDialogSettings()
					.addNewSection("VisioImportMappingSection");
		}
		if (settings != null) {
			{
				String value = useCustomText.getText();
				if (value != null && value.length() > 0) {
					settings.put("MappingFile",
							value);
				} else {
					settings.put("MappingFile",
							"");
				}
			}
		}
	}

	private void enablePageComplete() {
		boolean complete = true;
		String msg = null;
		// Custom mode starts from cleared user rules and reloads them from the file, so rules from
		// a previous file never linger.
		if (useCustomButton.getSelection()) {
			String text = useCustomText.getText();
			if (text.length() > 0) {
				com.lanronia.visioimport.core.VisioImportMappingRef.cleanUserMappingRules();
				msg = com.lanronia.visioimport.core.VisioImportMappingRef.inferUserMappingRulesFromXMLFile(text);
				// A file that parses without an error message but yields no rules still leaves the
				// page incomplete; msg is null here, so the error line is cleared rather than set.
				if (msg == null) {
					if (com.lanronia.visioimport.core.VisioImportMappingRef
							.getUserMappingRules().size() == 0) {
						complete = false;
						setPageComplete(false);
						setErrorMessage(msg);
					} else {
						HashMap<String, MappingDesc> mappingRules = com.lanronia.visioimport.core.VisioImportMappingRef
								.getCombinedMappingRules();
						mappingTable.setRedraw(false);
						// Expansion is saved and restored around the new input so reloading the
						// file keeps the rows the user opened.
						Object[] expanded = mappingTableViewer
								.getExpandedElements();
						mappingTableViewer.setInput(mappingRules);
						mappingTableViewer.setExpandedElements(expanded);
						mappingTable.setRedraw(true);
						mappingTableViewer.refresh();
					}
				} else {
					complete = false;
					setPageComplete(false);
					setErrorMessage(msg);
				}
			} else {
				complete = false;
				com.lanronia.visioimport.core.VisioImportMappingRef.cleanUserMappingRules();
				mappingTableViewer.setInput("");
				setPageComplete(false);
				setErrorMessage("A valid mapping file must be specified.");
			}
		} else {
			// Without custom mappings only default rules remain, and the page is always complete.
			com.lanronia.visioimport.core.VisioImportMappingRef.cleanUserMappingRules();
			HashMap<String, MappingDesc> mappingRules = com.lanronia.visioimport.core.VisioImportMappingRef
					.getCombinedMappingRules();
			mappingTableViewer.setInput(mappingRules);
		}
		// Every successful branch remembers the path in the dialog settings before clearing any
		// error.
		if (complete) {
			saveDialogSettings();
			setPageComplete(true);
			setErrorMessage(null);
		} else {
			setPageComplete(false);
		}
	}

	/**
	 * Repeats the file checks of enablePageComplete without clearing rules, touching the tree or
	 * changing page state; it does not reject a file that yields zero rules, and it always passes
	 * when custom mappings are off.
	 */
	public boolean isCustomMappingFileValid() {
		boolean valid = true;
		String msg = null;
		if (useCustomButton.getSelection()) {
			String text = useCustomText.getText();
			if (text.length() > 0) {
				msg = com.lanronia.visioimport.core.VisioImportMappingRef
						.inferUserMappingRulesFromXMLFile(text);
				if (msg != null) {
					valid = false;
				}
			} else {
				valid = false;
			}
		}
		return valid;
	}

	public boolean isTablePopulated() {
		// Both a missing table and a table whose top-level rows all read "Unknown", including an
		// empty one, end with the same error message.
		if (mappingTable == null) {
			// The table isn't ready yet
			setMessage(
					com.lanronia.ui.infrastructure.dialogs.Messages
							.getString("VisioImport.error.2"),
					IMessageProvider.ERROR);
			return false;
		} else {
			// Only top-level rows are checked. The page is considered populated as soon as one
			// row's target type text is not "Unknown".
			int count = mappingTable.getItemCount();
			if (count > 0) {
				String unknown = "Unknown";
				for (int i = 0; i < count; i++) {
					TreeItem item = mappingTable.getItem(i);
					if (!unknown.equals(item.getText(COLUMN_INDEX_EAS_OBJECT))) {
						setMessage(DESC);
						return true;
					}
				}
			}
		}
		setMessage(
				com.lanronia.ui.infrastructure.dialogs.Messages
						.getString("VisioImport.error.2"),
				IMessageProvider.ERROR);
		return false;
	}

	/**
	 * Handles a change to the target model type.
	 * 
	 * @param nature
	 *            the nature
	 */
	public void handleTargetModelTypeChange(Nature nature) {
		// Null until createControl has run; in that case only the rules are refreshed.
		if (tableCellEditors != null) {
			// Replaces the combo so the indices used by getValue and modify refer to the list for
			// the new nature; other natures keep the current editor.
			if (nature.equals(Nature.BP)) {
				tableCellEditors[COLUMN_INDEX_EAS_OBJECT].dispose();
				tableCellEditors[COLUMN_INDEX_EAS_OBJECT] = new AutoDropDownComboCellEditor(
						mappingTable, VisioImportMappingRef.targetEasBpTypes,
						SWT.READ_ONLY);
			} else if (nature.equals(Nature.CDM)) {
				tableCellEditors[COLUMN_INDEX_EAS_OBJECT].dispose();
				tableCellEditors[COLUMN_INDEX_EAS_OBJECT] = new AutoDropDownComboCellEditor(
						mappingTable, VisioImportMappingRef.targetEasCmTypes,
						SWT.READ_ONLY);
			}
			setComboBoxVisibleItemCount(
					tableCellEditors[COLUMN_INDEX_EAS_OBJECT], 15);
		}
		// The rules are re-derived because the default mappings depend on the target nature.
		refreshMapping();
	}

	/**
	 * Clears default and user rules and empties the tree, then enablePageComplete sets the input
	 * again, and getElements has the import re-export default rules for the current nature and
	 * shapes.
	 */
	public void refreshMapping() {
		VisioImportMappingRef.clearDefaultMappingRules();
		VisioImportMappingRef.cleanUserMappingRules();
		mappingTableViewer.setInput(null);
		enablePageComplete();
	}

	/**
	 * Does nothing unless the editor's control is an AutoDropDownCCombo.
	 */
	private void setComboBoxVisibleItemCount(CellEditor combobox, int count) {
		if (combobox != null && combobox.getControl() instanceof AutoDropDownCCombo) {
			((AutoDropDownCCombo) combobox.getControl())
					.setVisibleItemCount(count);
		}
	}

	private void installListeners()
	{
		mappingTableViewer.getTree().addKeyListener(new KeyAdapter() {

			@SuppressWarnings("deprecation")
			@Override
			public void keyPressed(final KeyEvent e)
			{
				// Ctrl+F3 dumps the table to the CSV file named by the "visioMappingDump" system property
				if ( ((e.stateMask & SWT.CTRL) != 0) && (e.keyCode == SWT.F3)) {
					// Does nothing when the system property is unset or empty.
					String prop = System.getProperty("visioMappingDump");
					if (prop != null && prop.length() > 0) {
						CsvWriter writer = new CsvWriter(prop);
						try {
							// getItems returns top-level rows only, so one CSV record is written
							// per rule row, holding every column's text; shape rows are not
							// dumped.
							for (TreeItem item : mappingTableViewer.getTree().getItems()) {
								String[] array = new String[mappingTableViewer.getTree().getColumnCount()];
								for (int j = 0; j < mappingTableViewer.getTree().getColumnCount(); j++) {
									array[j] = item.getText(j);
								}
								writer.writeRecord(array);
							}
						} catch (Exception ex) {
							
						} finally {
							// The writer is closed even when writing fails partway.
							writer.close();
						}
					}
				}				
			}			
		});
	}
}
