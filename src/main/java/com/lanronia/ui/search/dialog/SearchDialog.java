/*
 * Shows a search dialog that collects a search string, match options, a scope (the whole workspace
 * or checked projects), the text to search in, and object types to exclude. It turns these choices
 * into a SearchCriteria and hands it to the SearchManager. createDialogArea builds the controls
 * and fills the project tree, then restores the previous choices from the plugin's "Search"
 * dialog-settings section and finally wires the listeners. Each Find builds a fresh criteria
 * object, and close() writes that last criteria back to the settings. If no search ran, nothing is
 * saved.
 */
package com.lanronia.ui.search.dialog;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.dialogs.support.CheckedTreeFilter;
import com.lanronia.ui.infrastructure.dialogs.support.HierarchyTreeContentProvider;
import com.lanronia.ui.infrastructure.dialogs.support.UMFContainerCheckedTreeViewer;
import com.lanronia.ui.infrastructure.jface.viewers.ElementTreeLabelProvider;
import com.lanronia.ui.infrastructure.jface.viewers.ElementTreeSorter;
import com.lanronia.ui.search.Activator;
import com.lanronia.ui.search.core.Messages;
import com.lanronia.ui.search.core.SearchCriteria;
import com.lanronia.ui.search.core.SearchManager;
import com.lanronia.ui.search.core.SearchResultsViewManager;
import com.lanronia.ui.search.core.SearchUtilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * The search dialog class.
 */
public class SearchDialog extends TrayDialog {

	// Controls used in this dialog.
	private Label textLabel;
	/**
	 * Editable drop-down holding the search text and the history stored under LAST_SEARCH_STRINGS;
	 * its text decides whether findButton is enabled.
	 */
	private Combo findCombo;

	private Button matchCaseCheck;
	private Button wholeWordCheck;

	/**
	 * onFindButton maps whichever of these three radios is selected to FindResultType Name,
	 * Description or Notes.
	 */
	private Button searchElementsRadio;
	private Button searchDescriptionsRadio;
	private Button searchNotesRadio;

	/**
	 * Scope radios; the project tree under them is enabled only while projectRadio is selected.
	 */
	private Button workspaceRadio;
	private Button projectRadio;

	private Button closeAfterSearchCheck;

	private Button findButton;

	/**
	 * Null until the first Find; saveLastSearchSettings writes nothing while it is null, so
	 * closing without searching leaves the stored settings as they were.
	 */
	private SearchCriteria criteria;

	private FindTreeViewer treeViewer;
	private SearchTreeViewer typeTreeViewer;
	/**
	 * Shared by typeTreeViewer, selectExcludedTypes and addExcludedTypesToCriteria, and handed to
	 * criteria as its filter, so all of them see the same excluded-type list.
	 */
	SearchResultsObjectTypeFilter filter = new SearchResultsObjectTypeFilter();

	private SearchManager searchManager;

	/**
	 * Keys inside the "Search" settings section; LAST_SEARCH_STRINGS is instead the key
	 * SearchUtilities uses for the search-string history.
	 */
	public static String LAST_SEARCH_STRINGS = "LastSearchStrings";
	private static String SEARCH_SECTION = "Search";
	private static String SEARCH_STRING = "searchString";
	private static String MATCHCASE_STRING = "matchcase";
	private static String WHOLEWORD_STRING = "wholeword";
	private static String SCOPE_STRING = "scope";
	private static String SEARCHIN_STRING = "searchIn";
	private static String PROJECTS_STRING = "projects";
	private static String EXCLUDED_TYPES = "excludedTypes";
	private static String CLOSE_AFTER_SEARCH = "closeAfterSearch";

	/**
	 * ctor
	 * 
	 * @param shell
	 * @param mgr
	 */
	public SearchDialog(Shell shell, SearchManager mgr) {
		super(shell);

		// The shell can be closed and resized; mgr receives every search this dialog starts.
		setShellStyle(SWT.CLOSE | SWT.RESIZE);
		setHelpAvailable(true);

		searchManager = mgr;
	}

	/**
	 * Sets the shell text.
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("SearchDialog.8")); //$NON-NLS-1$
	}

	/**
	 * The order of steps matters: the trees must exist and be filled before loadLastSearchSettings
	 * checks and unchecks items in them, and onFindTextModified runs last so the Find button's
	 * enabled state matches the restored text.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// Create the container for all of the controls.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		GridData containerLayoutData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(containerLayoutData);

		// Create the find composite.
		Composite findComposite = new Composite(composite, SWT.NONE);
		findComposite.setLayout(new GridLayout(3, false));
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		findComposite.setLayoutData(layoutData);

		textLabel = new Label(findComposite, SWT.NONE);
		textLabel.setText(Messages.getString("SearchDialog.9")); //$NON-NLS-1$

		findCombo = new Combo(findComposite, SWT.DROP_DOWN);
		findCombo.setVisibleItemCount(10);
		findCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		findButton = new Button(findComposite, SWT.PUSH);
		GridData findButtonLayout = new GridData();
		findButtonLayout.widthHint = 77;
		findButton.setLayoutData(findButtonLayout);
		findButton.setText(Messages.getString("SearchDialog.10")); //$NON-NLS-1$
		// As the shell's default button, Find runs when Enter is pressed, rather than the Close
		// button.
		parent.getShell().setDefaultButton(findButton);

		// Create the find options composite.
		Composite settingsComposite = new Composite(composite, SWT.NONE);
		settingsComposite.setLayout(new GridLayout(2, false));

		matchCaseCheck = new Button(settingsComposite, SWT.CHECK);
		matchCaseCheck.setText(Messages.getString("SearchDialog.11")); //$NON-NLS-1$
		// Match case and whole word both start checked; saved settings overwrite them when a
		// "Search" section exists.
		matchCaseCheck.setSelection(true);

		layoutData = new GridData();
		layoutData.horizontalIndent = 56;
		matchCaseCheck.setLayoutData(layoutData);

		wholeWordCheck = new Button(settingsComposite, SWT.CHECK);
		wholeWordCheck.setText(Messages.getString("SearchDialog.12")); //$NON-NLS-1$
		wholeWordCheck.setSelection(true);

		// Create scope composite.
		Composite optionsComposite = new Composite(composite, SWT.NONE);
		optionsComposite.setLayout(new GridLayout(1, false));
		layoutData = new GridData(GridData.FILL_BOTH);
		// The negative indent pulls the scope and type area up closer to the option checkboxes.
		layoutData.verticalIndent = -10;
		optionsComposite.setLayoutData(layoutData);

		Composite firstColumn = new Composite(optionsComposite, SWT.NONE);
		firstColumn.setLayout(new GridLayout(2, false));
		layoutData = new GridData(GridData.FILL_BOTH);
		firstColumn.setLayoutData(layoutData);

		Group scope = new Group(firstColumn, SWT.NONE);
		scope.setText(Messages.getString("SearchDialog.13")); //$NON-NLS-1$
		scope.setLayout(new GridLayout(1, false));
		layoutData = new GridData(GridData.FILL_BOTH);
		scope.setLayoutData(layoutData);

		workspaceRadio = new Button(scope, SWT.RADIO);
		workspaceRadio.setText(Messages.getString("SearchDialog.14")); //$NON-NLS-1$
		workspaceRadio.setSelection(true);

		projectRadio = new Button(scope, SWT.RADIO);
		// The community edition uses a different label for the project scope.
		projectRadio.setText(UIProductLevelValidator.isCommunity() ? Messages.getString("SearchDialog.15.CE") : Messages.getString("SearchDialog.15")); //$NON-NLS-1$ //$NON-NLS-2$

		// The tree viewer that goes under the radio buttons.
		treeViewer = new FindTreeViewer(scope);

		layoutData = new GridData(GridData.FILL_BOTH);
		treeViewer.getControl().setLayoutData(layoutData);
		// Starts disabled because workspace scope is the default selection.
		treeViewer.getControl().setEnabled(false);

		Composite secondColumn = new Composite(firstColumn, SWT.NONE);
		secondColumn.setLayout(new GridLayout(1, false));
		layoutData = new GridData(GridData.FILL_BOTH);
		secondColumn.setLayoutData(layoutData);

		Group searchIn = new Group(secondColumn, SWT.NONE);
		searchIn.setText(Messages.getString("SearchDialog.16")); //$NON-NLS-1$
		searchIn.setLayout(new GridLayout(1, false));
		layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		searchIn.setLayoutData(layoutData);

		searchElementsRadio = new Button(searchIn, SWT.RADIO);
		searchElementsRadio.setText(Messages.getString("SearchDialog.17")); //$NON-NLS-1$
		searchElementsRadio.setSelection(true);

		searchDescriptionsRadio = new Button(searchIn, SWT.RADIO);
		searchDescriptionsRadio.setText(Messages.getString("SearchDialog.18")); //$NON-NLS-1$

		searchNotesRadio = new Button(searchIn, SWT.RADIO);
		searchNotesRadio.setText(Messages.getString("SearchDialog.19")); //$NON-NLS-1$

		Group objectType = new Group(secondColumn, SWT.NONE);
		objectType.setText(Messages.getString("SearchDialog.20")); //$NON-NLS-1$
		objectType.setLayout(new GridLayout(1, false));
		layoutData = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		objectType.setLayoutData(layoutData);

		// Must run after treeViewer exists; it sets the content provider and checks every project.
		populateTree();
		SearchUtilities.populateComboBoxes(LAST_SEARCH_STRINGS, findCombo);

		// The tree viewer for the object types.
		typeTreeViewer = new SearchTreeViewer(objectType, filter, "SearchDialogTypeFilter");

		layoutData = new GridData(GridData.FILL_BOTH);
		typeTreeViewer.getControl().setLayoutData(layoutData);
		typeTreeViewer.getControl().setEnabled(true);


		closeAfterSearchCheck = new Button(composite, SWT.CHECK);
		// The ampersand makes "o" the keyboard mnemonic for this checkbox.
		closeAfterSearchCheck.setText("Cl&ose dialog after search");
		GridData data = new GridData();
		data.horizontalIndent = 10;
		closeAfterSearchCheck.setLayoutData(data);

		loadLastSearchSettings();

		setupListeners();
		onFindTextModified();
		
		// Ties the help context to the shell so the help button and F1 open the search help topic.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_SEARCH");		

		return composite;
	}

	/**
	 * Runs only when a "Search" section exists; otherwise the defaults set in createDialogArea
	 * stay. A missing or empty scope means Workspace. With Project scope, if no project ends up
	 * checked, both stored values are blanked and the dialog falls back to workspace scope. For
	 * example, if "a|b" was saved and neither ID resolves, everything is unchecked and the
	 * fallback fires.
	 */
	private void loadLastSearchSettings() {
		IDialogSettings settings = Activator.getDefault().getDialogSettings().getSection(SEARCH_SECTION);
		if (settings != null) {
			findCombo.setText(settings.get(SEARCH_STRING));
			matchCaseCheck.setSelection(settings.getBoolean(MATCHCASE_STRING));
			wholeWordCheck.setSelection(settings.getBoolean(WHOLEWORD_STRING));

			SearchCriteria.FindScope scope = SearchCriteria.FindScope.Workspace;
			String value = settings.get(SCOPE_STRING);
			if (value != null && value.length() > 0)
				scope = SearchCriteria.FindScope.valueOf(value);
			workspaceRadio.setSelection(scope == SearchCriteria.FindScope.Workspace);
			projectRadio.setSelection(scope == SearchCriteria.FindScope.Project);
			if (scope == SearchCriteria.FindScope.Project) {
				treeViewer.getTree().setEnabled(true);
				selectLastProjects(settings);
				if (treeViewer.getCheckedElements().length == 0) {
					settings.put(PROJECTS_STRING, "");
					settings.put(SCOPE_STRING, "");
					onWorkspaceRadioSelected();
				}
			}

			value= settings.get(SEARCHIN_STRING);
			// A missing value means Name; unlike scope, an empty string is not screened out before
			// valueOf.
			SearchCriteria.FindResultType type = SearchCriteria.FindResultType.Name;
			if (value != null)
				type = SearchCriteria.FindResultType.valueOf(value);
			searchDescriptionsRadio.setSelection(type == SearchCriteria.FindResultType.Description);
			searchElementsRadio.setSelection(type == SearchCriteria.FindResultType.Name);
			searchNotesRadio.setSelection(type == SearchCriteria.FindResultType.Notes);

			// Excluded types are restored into the shared filter, and the matching items in the
			// type tree are unchecked.
			selectExcludedTypes(settings);
			
			closeAfterSearchCheck.setSelection(settings.getBoolean(CLOSE_AFTER_SEARCH));
		}
	}

	/**
	 * Writes values from the last executed criteria, not from the current controls. The one
	 * exception is close-after-search, which is read live from its checkbox. The section is
	 * created on first use.
	 */
	private void saveLastSearchSettings() {
		if (criteria != null) {
			IDialogSettings settings = Activator.getDefault().getDialogSettings().getSection(SEARCH_SECTION);
			if (settings == null)
				settings = Activator.getDefault().getDialogSettings().addNewSection(SEARCH_SECTION);
			if (settings != null) {
				if (criteria.getSearchString() != null)
					settings.put(SEARCH_STRING, criteria.getSearchString());
				settings.put(MATCHCASE_STRING, criteria.getCaseSensitive());
				settings.put(WHOLEWORD_STRING, criteria.getWholeWordSearch());
				settings.put(SCOPE_STRING, criteria.getScope().toString());

				settings.put(SEARCHIN_STRING, criteria.getResultType().toString());

				storeSelectedProjects(settings);
				storeExcludedTypes(settings);
				
				settings.put(CLOSE_AFTER_SEARCH, closeAfterSearchCheck.getSelection());
			}
		}
	}

	/**
	 * Stores the XMI IDs of the criteria's projects joined with "|". For example, projects with
	 * IDs A and B give "A|B". Under workspace scope, criteria holds every workspace project, so
	 * all of their IDs are written.
	 */
	private void storeSelectedProjects(IDialogSettings settings) {
		if (settings != null) {
			ArrayList<String> ids = new ArrayList<String>();

			for (IProject project : criteria.getProjects()) {
				ids.add(project.getXMIID());
			}
			String list = StringUtilities.join(ids, "|");
			settings.put(PROJECTS_STRING, list);
		}
	}

	/**
	 * Metamodel types are saved by simple name and model types by display name; any other entry in
	 * the excluded list is dropped. On load, the saved strings are turned back into types through
	 * convertStringsToMetamodelInformation.
	 */
	private void storeExcludedTypes(IDialogSettings settings) {
		if (settings != null) {
			List excluded = criteria.getFilter().getExcludedTypes();
			List<String> strs = new ArrayList<String>();
			
			for (Object item : excluded) {
				if (item instanceof MetamodelTypeInformation) {
					strs.add(((MetamodelTypeInformation)item).getSimpleName());
				}
				else if (item instanceof ModelTypeInformation) {
					strs.add(((ModelTypeInformation)item).getDisplayName());
				}
			}
			
			String list = StringUtilities.join(strs, "|");
			settings.put(EXCLUDED_TYPES, list);
		}
	}

	/**
	 * Everything is unchecked first, but only if at least one ID is stored. Then each ID is looked
	 * up through the product and checked; IDs that no longer resolve are skipped.
	 */
	private void selectLastProjects(IDialogSettings settings) {
		if (settings != null) {
			String value = settings.get(PROJECTS_STRING);
			if (value != null) {
				List<String> ids = StringUtilities.splitOnDelimiter(value, "|");
				if (ids.size() > 0)
					treeViewer.setAllChecked(false);

				for (String id : ids) {
					IProject project = ProductHelper.getProduct().getProjectByID(id);
					if (project != null)
						treeViewer.setChecked(project, true);
				}
			}
		}
	}
	
	private void selectExcludedTypes(IDialogSettings settings) {
		if (settings != null) {
			String value = settings.get(EXCLUDED_TYPES);
			if (value != null) {
				
				// The strings split here are the names written by storeExcludedTypes.
				List<String> ids = StringUtilities.splitOnDelimiter(value, "|");
				
				List<MetamodelTypeInformation> infos = typeTreeViewer.convertStringsToMetamodelInformation(ids);
				
				filter.setExcludedTypes(infos);
				
				typeTreeViewer.uncheckFiltered();
			}
		}
	}

	/**
	 * Return the initial size for the dialog
	 * 
	 * @return the initial size
	 */
	protected Point getInitialSize() {
		// Fixed starting size in pixels; the resizable shell can be dragged larger or smaller
		// afterwards.
		return new Point(600, 500);
	}

	/**
	 * Wire up all of the listeners to the controls in the dialog.
	 */
	private void setupListeners() {
		// Listeners are attached only after loadLastSearchSettings, so the restored values are
		// applied without going through these handlers.
		findButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onFindButton();
			}
		});

		workspaceRadio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onWorkspaceRadioSelected();
			}
		});

		projectRadio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onProjectRadioSelected();
			}
		});

		findCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				onFindTextModified();
			}
		});
	}

	/**
	 * Sets both radios itself because loadLastSearchSettings also calls this directly, not just
	 * through a click.
	 */
	private void onWorkspaceRadioSelected() {
		workspaceRadio.setSelection(true);
		projectRadio.setSelection(false);
		treeViewer.getTree().setEnabled(false);
	}

	private void onProjectRadioSelected() {
		projectRadio.setSelection(true);
		workspaceRadio.setSelection(false);
		treeViewer.getTree().setEnabled(true);
	}

	/**
	 * Handles the special history entries. Choosing the clear entry wipes the stored history and
	 * the results view's previous criteria, then refills the combo. Choosing the separator just
	 * empties the text. The final length check tests the text as it was read before either reset.
	 */
	private void onFindTextModified() {
		findButton.setEnabled(true);

		// Check to see if "Clear Previous" or "-------" was selected.
		String text = findCombo.getText();
		if (SearchUtilities.isClearChosen(text)) {
			SearchUtilities.clearSearchString(LAST_SEARCH_STRINGS);
			SearchResultsViewManager.INSTANCE.clearPreviousSearchCriteria();
			findCombo.setText("");
			SearchUtilities.populateComboBoxes(LAST_SEARCH_STRINGS, findCombo);
		}
		if (SearchUtilities.isSeparatorChosen(text)) {
			findCombo.setText("");
		}

		if (text.length() == 0) {
			findButton.setEnabled(false);
		}
	}

	/**
	 * Saves the tree state and the search settings before the dialog is closed.
	 * 
	 * @return true if the dialog was closed
	 */
	@Override
	public boolean close() {
		// The type tree's expanded state and filter are settled before the settings are saved.
		// criteria's filter is the same object that was handed to typeTreeViewer.
		typeTreeViewer.saveExpandedState();		
		typeTreeViewer.updateObjectTypeFilter();
		
		saveLastSearchSettings();

		return super.close();
	}

	/**
	 * A separate method for populating all the trees on the screen.
	 */
	private void populateTree() {
		// The "root" input is ignored, because FindTreeContentProvider.getElements reads the
		// workspace projects directly.
		treeViewer.setContentProvider(new FindTreeContentProvider(configureTreeFilter()));
		treeViewer.setLabelProvider(new ElementTreeLabelProvider());
		treeViewer.setSorter(new ElementTreeSorter());

		treeViewer.setInput("root"); //$NON-NLS-1$
		treeViewer.expandAll();

		// Initialize all elements as checked.
		treeViewer.setAllChecked(true);
	}

	/**
	 * Determines which types of elements that we want to show in the tree.
	 * 
	 * @return CheckedTreeFilter
	 */
	private CheckedTreeFilter configureTreeFilter() {
		// Community edition allows only the Project project type and only the BP and NATURELESS
		// natures. Other editions add DesignCenter and ExternalDataObjects and allow every Nature.
		CheckedTreeFilter checkedfilter = new CheckedTreeFilter();
		checkedfilter.addProjectType(ProjectType.Project);

		// Don't include design centers or external data object projects in CE.
		if (!UIProductLevelValidator.isCommunity()) {
			checkedfilter.addProjectType(ProjectType.DesignCenter);
			checkedfilter.addProjectType(ProjectType.ExternalDataObjects);
		}

		for (Nature nature : Nature.values()) {
			if (UIProductLevelValidator.isCommunity()) {
				// Limit the search to BP and Natureless projects in CE.
				if (nature == Nature.BP)
					checkedfilter.addNature(nature);

				if (nature == Nature.NATURELESS)
					checkedfilter.addNature(nature);
			}
			else {
				checkedfilter.addNature(nature);
			}
		}

		return checkedfilter;
	}

	/**
	 * Only a close button is shown in the button bar.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The lone button uses CANCEL_ID, so pressing it goes through cancelPressed to close(),
		// which saves the settings.
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	/**
	 * Perform the search by constructing a search criteria object and passing
	 * it to the search manager.
	 */
	private void onFindButton() {
		// Save the search string before a search is performed.
		String searchStr = findCombo.getText();
		// The history is saved and reloaded before the empty-string check, which can replace the
		// combo text; searchStr keeps the typed value so it can be put back afterwards.
		SearchUtilities.saveSearchString(LAST_SEARCH_STRINGS, findCombo);
		SearchUtilities.populateComboBoxes(LAST_SEARCH_STRINGS, findCombo);

		// Search only when a search string was entered.
		if ((searchStr != null) && (searchStr.length() > 0)) {
			boolean continueFlag = true;

			boolean model_checked = projectRadio.getSelection();

			if (continueFlag) {
				// A new criteria is built for each search, so no options carry over from the
				// previous one.
				criteria = new SearchCriteria();
				criteria.setSearchString(searchStr);
				criteria.setCaseSensitive(matchCaseCheck.getSelection());
				criteria.setWholeWordSearch(wholeWordCheck.getSelection());

				if (searchElementsRadio.getSelection()) {
					criteria.setResultType(SearchCriteria.FindResultType.Name);
				}
				else if (searchDescriptionsRadio.getSelection()) {
					criteria.setResultType(SearchCriteria.FindResultType.Description);
				}
				else if (searchNotesRadio.getSelection()) {
					criteria.setResultType(SearchCriteria.FindResultType.Notes);
				}

				// Projects are added first, then the excluded types from the type tree are
				// attached.
				addProjectsToController();
				addExcludedTypesToCriteria();

				searchManager.search(criteria);
			}
		}

		// Restore the search string after.
		findCombo.setText(searchStr);
		findCombo.setFocus();
		findCombo.select(0);
		
		// cancelPressed ends in close(), so the search just run is saved before the dialog goes
		// away.
		if (closeAfterSearchCheck.getSelection())
			cancelPressed();
	}

	/**
	 * Workspace scope adds every project from getAllProjects. Project scope sets the scope to
	 * Project and adds only checked IProject elements that ProjectRules reports as a model or data
	 * source. If none qualify, the criteria carries no projects.
	 */
	private void addProjectsToController() {
		criteria.clearProjects();

		// Add the project(s) to be searched.
		if (workspaceRadio.getSelection()) {
			Workspace pWorkspace = ProductHelper.getWorkspace();
			List<? extends IProject> allProjects = pWorkspace.getAllProjects();
			for (IProject project : allProjects) {
				criteria.addProject(project);
			}
		}
		else {
			criteria.setScope(SearchCriteria.FindScope.Project);
			Object[] checked = treeViewer.getCheckedElements();			
			
			for (Object element : checked) {				
				if (element instanceof IProject) {
					IProject project = (IProject) element;
					ProjectRules rules = new ProjectRules(project);
					if (rules.isModelOrDataSource() )
						criteria.addProject(project);
				}
			}
		}
	}

	/**
	 * Only unchecked TreeItems count. A metamodel type is added as is, while a model type adds all
	 * of its sorted information entries. The filter's excluded list is replaced wholesale, not
	 * merged.
	 */
	private void addExcludedTypesToCriteria() {
		// Update the information in the controller for the value.
		
		List types = new ArrayList();
		
		for (Object o : typeTreeViewer.getUncheckedElements()) {
			if (o instanceof TreeItem) {
				Object data = ((TreeItem)o).getData();
				if (data instanceof MetamodelTypeInformation)
					types.add(data);
				if (data instanceof ModelTypeInformation) {
					types.addAll(((ModelTypeInformation)data).getAllSortedInformation());
				}
			}			
		}
		
		filter.setExcludedTypes(types);
		criteria.setFilter(filter);
	}

	// The tree viewer that goes under the radio buttons.
	private class FindTreeViewer extends UMFContainerCheckedTreeViewer {
		public FindTreeViewer(Composite parent) {
			super(parent);
		}
	}

	private class FindTreeContentProvider extends HierarchyTreeContentProvider {
		public FindTreeContentProvider(CheckedTreeFilter filter) {
			super(filter);
		}

		/**
		 * Returns the elements to display in the viewer when its input is set
		 * to the given element.
		 */
		public Object[] getElements(Object inputElement) {
			// Just return the root elements instead of the passed in value.
			List list = new ArrayList();

			Workspace workspace = ProductHelper.getWorkspace();
			List<? extends IProject> projects = workspace.getProjects();
			for (IProject project : projects) {
				// Don't show CDM/reference object projects in CE.
				if (!UIProductLevelValidator.isCommunity()) {
					list.add(project);
				}
				else if ( !Nature.CDM.equals(project.getNature())) {
					ProjectRules rules = new ProjectRules(project);
					if (!rules.isReferenceObjectProject())
						list.add(project);
				}
			}

			return list.toArray();
		}

		/**
		 * Returns all children given an input element
		 */
		public Object[] getChildren(Object parentElement) {
			// Only projects have children: the projects they own, passed through the inherited
			// getFilterChildren with the CheckedTreeFilter. Any other element gets an empty array.
			List allList = new ArrayList();

			if (parentElement instanceof IProject) {
				IProject parentProject = (IProject) parentElement;
				List<? extends IProject> projects = ProductHelper.getWorkspace().getProjectsOwnedBy(parentProject);
				List filtered = getFilterChildren(projects);
				allList.addAll(filtered);
			}

			return allList.toArray();
		}
	}
}
