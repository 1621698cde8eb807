/*
 * Modeless Find dialog that searches element names on the active diagram through a SearchManager
 * and steps through the matches, one Find Next press at a time. The first press for a given text
 * and option set saves the text to the combo history, builds a SearchCriteria, runs the search and
 * caches the results in foundList. Later presses only move foundPosition forward or backward and
 * reveal that element. Editing the text or toggling a check box resets the cache, so the next
 * press searches again. Text, options and direction persist in the Find dialog-settings section.
 */
package com.lanronia.ui.search.dialog;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.search.Activator;
import com.lanronia.ui.search.core.Messages;
import com.lanronia.ui.search.core.SearchCriteria;
import com.lanronia.ui.search.core.SearchManager;
import com.lanronia.ui.search.core.SearchResultsViewManager;
import com.lanronia.ui.search.core.SearchUtilities;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.ui.PlatformUI;

public class FindDialog extends TrayDialog {

	// controls on this dialog
	private Combo findCombo;
	private Button matchCaseCheck;
	private Button wholeWordCheck;
	private Button forwardButton;
	private Button backwardButton;
	private Button findButton;
	private Button cancelButton;

	// Contains the last search criteria
	private SearchCriteria criteria;
	// Performs actual search on the diagram(s)
	private SearchManager searchManager;

	public static String LAST_FIND_STRINGS = "LastFindStrings"; //$NON-NLS-1$
	private static String FIND_SECTION = "Find"; //$NON-NLS-1$
	private static String FIND_STRING = "findString"; //$NON-NLS-1$
	private static String MATCHCASE_STRING = "matchcase"; //$NON-NLS-1$
	private static String WHOLEWORD_STRING = "wholeword"; //$NON-NLS-1$
	/**
	 * Holds the Forward radio state, so a stored true restores Forward.
	 */
	private static String UP_DIRECTION = "upDirection"; //$NON-NLS-1$

	/**
	 * Results of the last search; null means no search has run for the current text and options.
	 */
	private List foundList = null;
	/**
	 * Index of the element last revealed, ranging from -1 (before the first) to foundList.size()
	 * (past the last).
	 */
	private int foundPosition = -1;

	/**
	 * Constructor - need to add the shell and the manager that will perform the search.
	 *
	 * @param shell
	 * @param manager
	 */
	public FindDialog (Shell shell, SearchManager manager) {
		super(shell);
		// The style is set outright, not OR'd with the default, so the dialog is modeless and the
		// user can keep working with the diagram while it is open.
		setShellStyle(SWT.CLOSE | SWT.RESIZE | SWT.MODELESS);
		setHelpAvailable(true);
		searchManager = manager;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("FindDialog.1")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// create composite
		Composite composite = new Composite(parent, SWT.NONE);

		composite.setLayout(new GridLayout(2, false));
		GridData containerLayoutData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(containerLayoutData);

		// create middle composite
		Composite c2 = new Composite(composite, SWT.NONE);
		c2.setLayout(new GridLayout(1, false));
		GridData d = new GridData(SWT.FILL, SWT.NONE, true, false);
		c2.setLayoutData(d);

		// create the find controls composite
		Composite c2b = new Composite(c2, SWT.NONE);
		c2b.setLayout(new GridLayout(2, false));
		d = new GridData(SWT.FILL, SWT.NONE, true, false);
		c2b.setLayoutData(d);

		Label findWhatLabel = new Label(c2b, SWT.NONE);
		findWhatLabel.setText("Fi&nd what:"); //$NON-NLS-1$

		findCombo = new Combo(c2b, SWT.DROP_DOWN);
		d = new GridData(SWT.FILL, SWT.NONE, true, false);
		findCombo.setLayoutData(d);
		findCombo.setVisibleItemCount(10);

		// create the check boxes and such composite
		Composite c2c = new Composite(c2, SWT.NONE);
		c2c.setLayout(new GridLayout(2, false));

		Composite c2c1 = new Composite(c2c, SWT.NONE);
		c2c1.setLayout(new GridLayout(1, false));
		GridData c2c1Data = new GridData();
		c2c1Data.verticalIndent = -5;
		c2c1Data.horizontalIndent = -5;
		c2c1.setLayoutData(c2c1Data);

		wholeWordCheck = new Button(c2c1, SWT.CHECK);
		wholeWordCheck.setText("Match &whole word only"); //$NON-NLS-1$

		matchCaseCheck = new Button(c2c1, SWT.CHECK);
		matchCaseCheck.setText("Match &case"); //$NON-NLS-1$

		// direction
		Composite c2d = new Composite(c2c, SWT.NONE);
		c2d.setLayout(new GridLayout(1, false));
		GridData c2Data = new GridData();
		c2Data.verticalIndent = -5;
		c2d.setLayoutData(c2Data);

		Group directionGroup = new Group(c2d, SWT.NONE);
		directionGroup.setLayout(new GridLayout(2, false));
		directionGroup.setText("Direction"); //$NON-NLS-1$
		forwardButton = new Button(directionGroup, SWT.RADIO);
		forwardButton.setText("F&orward"); //$NON-NLS-1$
		forwardButton.setSelection(true);
		backwardButton = new Button(directionGroup, SWT.RADIO);
		backwardButton.setText("&Backward"); //$NON-NLS-1$

		// create right side composite for buttons
		Composite c3 = new Composite(composite, SWT.NONE);
		c3.setLayout(new GridLayout(1, false));
	    d = new GridData();
	    d.verticalIndent = -35;
	    d.horizontalIndent = -5;
		c3.setLayoutData(d);
	    findButton = new Button(c3, SWT.NONE);
	    findButton.setText("&Find Next"); //$NON-NLS-1$
	    // Enter triggers Find Next, which stays disabled until the combo holds text.
	    parent.getShell().setDefaultButton(findButton);
	    findButton.setEnabled(false);
	    cancelButton = new Button(c3, SWT.NONE);
	    cancelButton.setText("Cancel"); //$NON-NLS-1$
	    d = new GridData();
	    d.horizontalAlignment = SWT.FILL;
	    cancelButton.setLayoutData(d);

	    // The history is filled before listeners exist, so its removeAll and empty setText do not
	    // run the modify handler. Loading the saved settings afterwards does run it, which enables
	    // Find Next when a saved string is restored.
	    SearchUtilities.populateComboBoxes(LAST_FIND_STRINGS, findCombo);
	    setupListeners();
	    loadLastSearchSettings();

	    PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_FIND_IN_DIALOG"); //$NON-NLS-1$

		return composite;
	}

	protected Point getInitialSize() {
		return new Point(450,165);
	}

	private void setupListeners() {

		findButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onFindButton();
			}
		});

		cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancelPressed();
			}
		});

		findCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Any text change invalidates cached results and re-enables Find Next; the
				// empty-text check below disables it again.
				foundList = null;
				foundPosition = -1;
				findButton.setEnabled(true);

				// check if a combo box item was chosen
				String text = findCombo.getText();

				if (SearchUtilities.isClearChosen(text)) {
					// clear search string
					SearchUtilities.clearSearchString(LAST_FIND_STRINGS);
					SearchResultsViewManager.INSTANCE.clearPreviousSearchCriteria();

					// clear the combo and other string cache
					findCombo.setText(""); //$NON-NLS-1$
					if (criteria != null) {
						criteria.setSearchString(""); //$NON-NLS-1$
					}
					// The combo text is already empty here, so the saveSearchString inside
					// saveLastSearchSettings stores nothing and the clear entry never lands in the
					// history; the stored find string becomes empty too.
					saveLastSearchSettings();
					// With the history now empty, only the separator and clear items are listed.
					SearchUtilities.populateComboBoxes(LAST_FIND_STRINGS, findCombo);
				}

				if (SearchUtilities.isSeparatorChosen(text)) {
					// The separator is not a search; choosing it just empties the field.
					findCombo.setText(""); //$NON-NLS-1$
				}

				// Checks the text read on entry, so an empty field leaves Find Next disabled.
				if (text.length() == 0) {
					findButton.setEnabled(false);
				}
			}
		});

		wholeWordCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Changing an option invalidates cached results; the direction radios do not,
				// since stepping reads them on every press.
				foundList = null;
				foundPosition = -1;
			}
		});

		matchCaseCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				foundList = null;
				foundPosition = -1;
			}
		});
	}

	public boolean close() {
		// Runs on every close path, including Cancel, which closes through cancelPressed.
		saveLastSearchSettings();
		return super.close();
	}

	private void onFindButton() {

		String searchStr = findCombo.getText();

		if (searchStr != null && searchStr.length() > 0) {
			if (foundList == null) {
				// Find hasn't been initiated in dialog
				// Update combo
				SearchUtilities.saveSearchString(LAST_FIND_STRINGS, findCombo);
				// The refill can drop the typed text, and restoring it can fire the modify
				// listener, which nulls foundList. The cache is assigned below, after these calls,
				// so it survives.
				SearchUtilities.populateComboBoxes(LAST_FIND_STRINGS, findCombo, false);
				findCombo.setText(searchStr);

				// Save details
				criteria = new SearchCriteria();
				criteria.setSearchString(searchStr);
				criteria.setCaseSensitive(matchCaseCheck.getSelection());
				criteria.setWholeWordSearch(wholeWordCheck.getSelection());
				criteria.setResultType(SearchCriteria.FindResultType.Name);

				// Perform search
				searchManager.find(criteria);
				foundList = searchManager.getResults();
				// Backward starts past the last match, so it visits the matches from the last one.
				foundPosition = backwardButton.getSelection() ? foundList.size() : -1;

			}

			// An empty result stays cached, so repeated presses show this message again without
			// re-running the search until the text or options change.
			if (foundList.size() == 0) {
				MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Element Not Found", "There are no elements on the active diagram meeting this search criteria."); //$NON-NLS-1$ //$NON-NLS-2$
				findCombo.setFocus();
				return;
			}

			// Stepping stops one past either end: with 3 matches, Forward visits 0, 1, 2, then 3
			// reports no more; Backward from 3 returns to 2, and from 0 goes to -1 and reports no more.
			if (forwardButton.getSelection() && foundPosition < foundList.size()) {
				foundPosition++;
			}
			else if (backwardButton.getSelection() && foundPosition > -1) {
				foundPosition--;
			}

			// Only an index inside the list reveals an element. At -1 or size the user is told
			// there are no more, and pressing again in the same direction repeats that message
			// while the other direction steps back in.
			if ((foundPosition < foundList.size()) && (foundPosition > -1)) {
				IDiagram diagram = DiagramHelper.getActiveDiagram();
				Object element = foundList.get(foundPosition);

				// Results that are not IElement, or a missing active diagram, are skipped without
				// any message.
				if (diagram != null && element instanceof IElement) {
					((DiagramEditor) diagram).deselectAll();
					// The diagram is cast to DiagramEditor to clear its selection first, so the
					// active diagram must be one.
					diagram.reveal( (IElement)element );
				}
			}
			else {
				MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"No More Elements Found", "There are no more elements on the active diagram meeting this search criteria."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		// Focus returns to the combo after every press, so the user can edit the text or press
		// Enter again.
		findCombo.setFocus();

	}

	private void loadLastSearchSettings() {
		// With no section yet, the defaults stay: Forward selected, options unchecked, empty text.
		IDialogSettings settings = Activator.getDefault().getDialogSettings().getSection(FIND_SECTION);
		if (settings != null) {
			findCombo.setText(settings.get(FIND_STRING));
			matchCaseCheck.setSelection(settings.getBoolean(MATCHCASE_STRING));
			wholeWordCheck.setSelection(settings.getBoolean(WHOLEWORD_STRING));
			forwardButton.setSelection(settings.getBoolean(UP_DIRECTION));
			// Both radios are set explicitly, since setting one radio's selection in code does not
			// unselect the other.
			backwardButton.setSelection(!settings.getBoolean(UP_DIRECTION));
		}
	}

	private void saveLastSearchSettings() {
		IDialogSettings settings = Activator.getDefault().getDialogSettings().getSection(FIND_SECTION);
		if (settings == null) {
			settings = Activator.getDefault().getDialogSettings().addNewSection(FIND_SECTION);
		}
		if (settings != null) {
			// criteria is only set once a search has run in this dialog. Without one, only an
			// empty find string is stored, and option and direction values from earlier sessions
			// remain.
			if (criteria != null) {
				// Records whatever text is in the combo now, which may differ from the last
				// searched string saved below.
				SearchUtilities.saveSearchString(LAST_FIND_STRINGS, findCombo);
				if (criteria.getSearchString() != null) {
					settings.put(FIND_STRING, criteria.getSearchString());
				}
				settings.put(MATCHCASE_STRING, criteria.getCaseSensitive());
				settings.put(WHOLEWORD_STRING, criteria.getWholeWordSearch());
				// Direction is taken from the radio because the criteria built here carry no
				// direction.
				settings.put(UP_DIRECTION, forwardButton.getSelection());
			}
			else {
				settings.put(FIND_STRING, ""); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Suppress the creation of the default button bar buttons.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
	}
}
