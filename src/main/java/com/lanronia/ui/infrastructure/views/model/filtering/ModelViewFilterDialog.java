package com.lanronia.ui.infrastructure.views.model.filtering;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.gridview.IGridView;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.support.TreeButtonHelper;
import com.lanronia.ui.infrastructure.dialogs.support.TreeViewerHelper;
import com.lanronia.ui.infrastructure.dialogs.support.UMFContainerCheckedTreeViewer;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Dialog to display the model view filter list dialog 
 * @see org.eclipse.jface.dialogs.Dialog
 */
public class ModelViewFilterDialog extends TrayDialog {
		
	/**
	 * The tree viewer used to display the types
	 */
	protected UMFContainerCheckedTreeViewer treeViewer;
	
	/**
	 * A filter used to exclude elements from the view
	 */
	private ModelViewFilterDialogFilter filter = new ModelViewFilterDialogFilter();
	
	/**
	 * The list of excluded types
	 */
	private List<MetamodelTypeInformation> excludedTypes = new ArrayList<MetamodelTypeInformation>();
	
	/**
	 * Filter by name button
	 */
	protected Button nameFilterButton;
	
	/**
	 * The name of the filter in the text box
	 */
	protected Text nameFilterText;
	
	private Button restoreButton;
	
	private static final String INSTRUCTIONAL_TEXT = "&Select the types to be included in the model view:";
	
	private IDialogSettings settings = InfrastructurePlugin.getDefault().getDialogSettings();
	
	public ModelViewFilterDialog(Shell parentShell) {
		super(parentShell);
		int shellStyle = getShellStyle();
		setShellStyle(shellStyle | SWT.RESIZE);
		setHelpAvailable(true);
	}
	
	/**
	 * @see Window#configureShell(Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Model View Filter");
	}
	
	/**
	 * @see Dialog#createDialogArea(Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		
		Composite container = superCreateDialogArea(parent);

		nameFilterButton = new Button(container, SWT.CHECK);
		nameFilterButton.setText("Text &filter (only matching names will be shown)"); 
		nameFilterButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onNameFilterButtonPressed();
			}
		});
		
		
		nameFilterText = new Text (container, SWT.BORDER);
		nameFilterText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		Label instructionLabel = new Label(container, SWT.NONE);
		instructionLabel.setText(getInstructionalText());
		
		createObjectTree(container);

		// Initialize the name filter button
		setNameFilter();
		// This must run after setNameFilter so the text box's enabled state follows the restored
		// check box.
		onNameFilterButtonPressed();
		
		Composite buttonComposite = new Composite(container,  SWT.NONE);
		// There are five columns so the restore, expand, collapse, select-all and unselect-all
		// buttons sit in one row.
		GridLayout layout = new GridLayout(5, false);
		buttonComposite.setLayout(layout);
		GridData data = new GridData();
		data.horizontalAlignment = SWT.END;
		buttonComposite.setLayoutData(data);
		
		restoreButton = new Button(buttonComposite, SWT.PUSH);
		restoreButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("restoredefaults.gif"));
		restoreButton.setToolTipText("Restore Defaults");
		restoreButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onRestoreButtonPressed();
			}
		});
		
		TreeButtonHelper.createExpandAllButton(buttonComposite, treeViewer);
		
		TreeButtonHelper.createCollapseAllButton(buttonComposite, treeViewer);
		
		TreeButtonHelper.createSelectAllButton(buttonComposite, treeViewer);
		
		TreeButtonHelper.createUnselectAllButton(buttonComposite, treeViewer);
		
		IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELD_MODEL_VIEW_FILTER");
		
		return container;
	}
	
	/**
	 * Allows subclass access to Dialog contents
	 * 
	 * @param parent parent composite
	 * 
	 * @return returns newly created dialog area
	 */
	protected Composite superCreateDialogArea(Composite parent) 
	{
		return (Composite) super.createDialogArea(parent);
	}
	
	/**
	 * Allows subclass access to instructional text
	 * 
	 * @return in this superclass we return the Instructional String
	 */
	protected String getInstructionalText() 
	{
		return  ModelViewFilterDialog.INSTRUCTIONAL_TEXT;
	}
	
	/**
	 * This resets only the controls. Nothing is written to the preferences until OK is pressed.
	 */
	private void onRestoreButtonPressed() {
		// Restore the excluded types to the default.
		nameFilterButton.setSelection(false);
		nameFilterText.setText("");
		buildTypesFromString(filter.getDefaultExcludedTypes());
		// Check everything first and then uncheck the defaults. The reverse order would leave
		// every type checked.
		treeViewer.setAllChecked(true);
    	// Now set the excluded types to not checked.
    	for(MetamodelTypeInformation type: excludedTypes) {
    		treeViewer.setChecked(type, false);
    	}
	}
	
	/**
	 * Initialize the name filter button with the contents of the preferences, if there is one
	 */
	private void setNameFilter() {
		IPreferenceStore prefs = InfrastructurePlugin.getDefault().getPreferenceStore();
		
		if (prefs == null)
			return;
		
		String name = prefs.getString(getFilterName());
		
		if (name != null && name.length() > 0) {
			nameFilterButton.setSelection(true);
			nameFilterText.setText(name);
		}
	}
	
	/**
	 * Toggle the name filter text box when the user toggles the Name Filter button
	 */
	protected void onNameFilterButtonPressed() {
		nameFilterText.setEnabled(false);
		if (nameFilterButton.getSelection())
			nameFilterText.setEnabled(true);
	}
	
	/**
	 * Leaves the elements in the order the content provider gives them
	 */
	private class LabelSorter extends ViewerSorter 
	{
		/**
		 * This sort does nothing, so types keep the order the content provider returns.
		 */
		public void sort(Viewer v, Object[] elements) 
		{
			return;
		}
	}

	/**
	 * Creates the tree viewer to display the elements that can be excluded from the view
	 * @param parent The parent of the tree viewer
	 */
    private void createObjectTree(Composite parent)
    {
    	treeViewer = new UMFContainerCheckedTreeViewer(parent);
    	treeViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    	
    	// Redraw is turned off while the tree is filled and expanded. The finally block turns it
    	// back on even if setup throws.
    	treeViewer.getControl().setRedraw(false);
    	try
    	{
	    	treeViewer.setContentProvider(new ElementTypeContentProvider());
	    	treeViewer.setLabelProvider(new ElementTypeLabelProvider());
	    	treeViewer.setSorter(new LabelSorter());
	    	treeViewer.addFilter(filter);
	    	// Input is set only after the providers, sorter and filter are attached, so the first
	    	// build already uses them.
	    	treeViewer.setInput("root");   
	    	expandNodes();
	    	treeViewer.reveal(treeViewer.getInput());
	    	TreeViewerHelper.setTopItem(treeViewer);
	    	// The excluded list must be filled before the checks below. They start from all
	    	// checked and then uncheck each excluded type.
	    	buildTypesFromPreferences();
	    	// By default everything is checked. Now we need to go through and uncheck the excluded types.
	    	treeViewer.setAllChecked(true);
	    	for(MetamodelTypeInformation type: excludedTypes) {
	    		treeViewer.setChecked(type, false);
	    	}
     	}
       	finally 
       	{
       		treeViewer.getControl().setRedraw(true);
    	}

    }
    
    private void expandNodes() {
    	treeViewer.expandAll();
		
		IDialogSettings local = settings.getSection("ModelViewFilterDialog");
		// With a saved section, only top-level model entries whose display names were saved are
		// re-expanded. A saved section with no entries leaves the tree collapsed. With no section,
		// everything stays expanded.
		if (local != null) {
			// Now only expand folders explicitly expanded.
			treeViewer.collapseAll();
			IDialogSettings[] values = local.getSections();
			if (values.length > 0) {
				List<String> expandedNames = new ArrayList<String>();
				for (IDialogSettings section: values) {
					expandedNames.add(section.getName());
				}
				List elements = new ArrayList();
				Object[] contentElements = ((ElementTypeContentProvider)treeViewer.getContentProvider()).getElements("");
				for (Object o: contentElements) {
					if (o instanceof ModelTypeInformation) {
						String name = ((ModelTypeInformation)o).getDisplayName();
						if (expandedNames.contains(name)) {
							elements.add(o);
						}
					}
				}
				treeViewer.setExpandedElements(elements.toArray());
			}
		} else {
			treeViewer.expandAll();
		}
    }
    
    private void saveExpandedState() {
    	// Only ModelTypeInformation entries are recorded, by display name, because that is what
    	// expandNodes matches on. Nested expansion is not kept.
    	IDialogSettings localSettings = settings.addNewSection("ModelViewFilterDialog");
    	Object[] expandedElements = treeViewer.getExpandedElements();
		for (Object o: expandedElements) {
	    	if (o instanceof ModelTypeInformation) {
	    		localSettings.addNewSection(((ModelTypeInformation)o).getDisplayName());
	    	}
	    }
	}
    
	/**
	 * Build up the excluded types from the preference store
	 */
	private void buildTypesFromPreferences() {
		excludedTypes.clear();
		IPreferenceStore prefs = InfrastructurePlugin.getDefault().getPreferenceStore();
		if (prefs == null) {
			return;
		}
		
		// Only types the dialog's own filter shows can become excluded here. Saved names for types
		// not shown are dropped.
		List<MetamodelTypeInformation> dialogTypes = this.filter.getShownTypes();
		// Look up what is saved in the preferences accordingly. 
		String excludedString = prefs.getString(getFilterType());
		List<String> excludedStrings = null;
		excludedStrings = StringUtilities.splitOnDelimiter(excludedString, "|");
		for (String typeInfo: excludedStrings) {
			for (MetamodelTypeInformation type: dialogTypes) {
				if (type.getSimpleName().equals(typeInfo)) {
					excludedTypes.add(type);
					break;
				}
			}
		}
	}
	
	/**
	 * Build up the excluded types from the default string
	 */
	private void buildTypesFromString(String typesString) {
		excludedTypes.clear();
		List<MetamodelTypeInformation> dialogTypes = this.filter.getShownTypes();
		List<String> excludedStrings = StringUtilities.splitOnDelimiter(typesString, "|");
		for (String typeInfo: excludedStrings) {
			for (MetamodelTypeInformation type: dialogTypes) {
				if (type.getSimpleName().equals(typeInfo)) {
					excludedTypes.add(type);
					break;
				}
			}
		}
	}
	
	/**
	 * Create the list of unchecked elements and return them. We need to check child elements so we
	 * make a recursive call for any children.
	 */
	protected Object[] getUncheckedElements(TreeViewer t) {
		ArrayList unchecked = new ArrayList();
		// TreeItems are collected, not their data. saveToPreferences pulls the type from each
		// item.
		getAllUnchecked(unchecked, t.getTree().getItems());
		
		return unchecked.toArray();
	}
	
	/**
	 * Determine if an element has been checked. Checked means we want to include
	 * the type in the model view. If it is not checked, we add it to our list
	 * for inclusion in the preferences. If the element has children we also
	 * check for these.
	 * 
	 * @param unchecked The list collecting the unchecked items, i.e. excluded from the view.
	 * @param items The array of items to check.
	 */
	private void getAllUnchecked(ArrayList unchecked, TreeItem[] items) {
		for (int i = 0; i < items.length; i++) {
			if (!items[i].getChecked()) {
				unchecked.add(items[i]);
			}
			
			TreeItem[] children = items[i].getItems();
			// The walk descends through children whatever the parent's check state, so unchecked
			// children under a checked parent are still found.
			getAllUnchecked(unchecked, children);
		}
		
	}
	/**
	 * Save the current state to the preference store
	 */
	private void saveToPreferences() {
			
		IPreferenceStore prefs = InfrastructurePlugin.getDefault().getPreferenceStore();
		if (prefs == null) {
			return;
		}
		String filterNameString = this.getFilterName();
		if (this.nameFilterButton.getSelection()) {
			String value = nameFilterText.getText();
			if (value != null && value.length() > 0) {
				prefs.setValue(filterNameString, value);
			}
			else {
				// An empty value is stored so a previously saved name is cleared. setNameFilter
				// treats empty as "filter off".
				prefs.setValue(filterNameString, "");
			}
		}
		
		else {
			prefs.setValue(filterNameString, "");
		}
		
		Object[] elements = getUncheckedElements(treeViewer);
		if (elements == null)
			return;
		List<String> strings = new ArrayList<String>();
		for (Object o: elements) {
			if (o instanceof TreeItem) {
				Object data = ((TreeItem)o).getData();
				// Only rows holding a MetamodelTypeInformation are saved. Rows with any other data
				// are skipped.
				if (data instanceof MetamodelTypeInformation) {
					MetamodelTypeInformation type = (MetamodelTypeInformation)data;
					strings.add(type.getSimpleName());
				}
			}
		}
		
		// The names are joined with "|" to match the split in buildTypesFromPreferences and in
		// ModelViewElementTypeFilter. A type name containing "|" would be split apart when read
		// back.
		String prefString = StringUtilities.join(strings, "|");
		if (prefString != null)
			prefs.setValue(this.getFilterType(), prefString);
	}

	
	/**
	 * @see Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		// Preferences are written first so that anything rebuilt from them afterwards sees the new
		// values.
		saveToPreferences();
		refreshViewFilters();
		
		TreeViewer modelViewViewer = getViewer();
		if (modelViewViewer != null) {
			refreshViewer(modelViewViewer);
		}
		
		List<IGridView> views = getGridViews();
		for (IGridView obj: views) {
			refreshGridView(obj);
		}
		
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			// Update the status line
			((WorkbenchWindow)window).getStatusLineManager().update(true);
		}
		
		updateModelViewTitleBar();
		// This must come before super.okPressed, which closes the dialog and disposes the tree
		// whose expanded state is read here.
		saveExpandedState();
		super.okPressed();
		
	}
	
	protected void refreshViewFilters() {
		ModelView modelView = UiProductHelper.getModelView();
		if (modelView != null)
			modelView.populateFilterDialogFilters();
	}
	
	protected TreeViewer getViewer() {
		ModelView view = UiProductHelper.getModelView();
		if (view != null)
			return view.getViewer();
		return null;
	}
	
	protected List<IGridView> getGridViews() {
		return ProductHelper.getProductGridViewManager().getOpenGridViews();
	}
	
	protected void refreshViewer(TreeViewer viewer) {
		viewer.refresh();
	}
	
	protected void refreshGridView(IGridView view) {
		view.refresh();
	}
	
	/**
	 * Get the key for the name filter preference
	 */
	protected String getFilterName() {
		return "ModelViewFilterName";
	}
	
	/**
	 * Get the key used to check the filter type preference
	 */
	protected String getFilterType() {
		// This is the preference key shared with ModelViewElementTypeFilter.getFilterType.
		// Subclasses override both key methods to keep separate settings.
		return "ModelViewFilterTypes";
	}
	
	@Override
	protected Point getInitialSize() {
		// The size is 350 pixels wide by 650 high, a narrow, tall shell for the single type tree.
		return new Point(350, 650);
	}
	
    private void updateModelViewTitleBar() {
    	ModelView modelView = UiProductHelper.getModelView();
    	if (modelView != null) {
    		String title = modelView.getPartName();
    		modelView.setPartName(title);
    	}
    }
}
