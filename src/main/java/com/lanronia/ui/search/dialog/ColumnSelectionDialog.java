/*
 * Resizable dialog that lists every column known to a SearchResultsView as a checkbox row and
 * writes the user's choices back to the plugin preference store. The viewer's elements are the
 * column keys from getColumnsFromPreferences, labelled through the same map. Keys present in
 * getDisplayedColumnsFromPreferences start checked. On OK each key is stored as a boolean
 * preference named by the key itself, and the view reloads its table before the dialog closes.
 */
package com.lanronia.ui.search.dialog;

import com.lanronia.ui.search.Activator;
import com.lanronia.ui.search.views.SearchResultsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;

public class ColumnSelectionDialog extends TrayDialog {

	private static final String TITLE = "Customize Columns"; //$NON-NLS-1$
	private static final String INSTRUCTIONAL_TEXT = "&Select the columns to be displayed in the Search Results View:"; //$NON-NLS-1$
	private SearchResultsView view;
	private CheckboxTableViewer checkBoxViewer;

	/**
	 * Constructor.
	 *
	 * @param parent shell
	 */
	public ColumnSelectionDialog(Shell parent, SearchResultsView view) {
		super(parent);
		this.view = view;
		setShellStyle(getShellStyle() | SWT.RESIZE);
		setHelpAvailable(true);
	}

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(TITLE);
	}

	/**
	 * Creates the main dialog area.
	 *
	 * @param parent parent composite
	 * @return the created dialog area control
	 */

	protected Control createDialogArea(Composite parent) {

		Composite mainComp = new Composite(parent, SWT.NONE);
		mainComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		mainComp.setLayout(new GridLayout(1, true));

		Label heading = new Label(mainComp, SWT.NONE);
		heading.setText(INSTRUCTIONAL_TEXT);

		// SWT.SINGLE limits row selection, not how many boxes can be checked.
		checkBoxViewer = CheckboxTableViewer.newCheckList(mainComp, SWT.BORDER | SWT.SINGLE | SWT.TOP);
	    Table table = checkBoxViewer.getTable();
	    table.setLayoutData(new GridData(GridData.FILL_BOTH));
	    checkBoxViewer.setLabelProvider(new LabelProvider() {
		      public String getText(Object element) {
		        // Elements are column keys; the label is looked up in the column map, which is
		        // fetched again on each call.
		        return view.getColumnsFromPreferences().get(element);
		      }
	    });

	    checkBoxViewer.setContentProvider(new IStructuredContentProvider() {
	      public Object[] getElements(Object inputElement) {
	    	List keys = new ArrayList();
	    	HashMap<String, String> cols = view.getColumnsFromPreferences();
	    	// Row order follows the HashMap's key iteration, which is not fixed.
	    	for (String key : cols.keySet()) keys.add(key);
	        return keys.toArray();
	      }

	      public void dispose() {
	      }

	      public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	      }
	    });

	    // The content provider ignores its input; setting an input is what makes the viewer call
	    // getElements and create the rows.
	    checkBoxViewer.setInput("root");
	    HashMap<String, String> cols = view.getDisplayedColumnsFromPreferences();
	    // Checking needs the rows to exist, so it runs after setInput.
	    for (String key: cols.keySet()) checkBoxViewer.setChecked(key, true);

	    PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_CUSTOMIZE_SEARCH_RESULTS"); //$NON-NLS-1$

		return mainComp;
	}

	protected void okPressed() {
		// Iterates all known columns, not just the shown ones, so an unchecked column has false
		// stored for it.
		HashMap<String, String> cols = view.getColumnsFromPreferences();
	    for (String key: cols.keySet()) {
	    	boolean checked = checkBoxViewer.getChecked(key);
	    	if (checked) {
				Activator.getDefault().getPreferenceStore().setValue(key, true);
			}
	    	else {
	    		Activator.getDefault().getPreferenceStore().setValue(key, false);
	    	}
	    }

	    // Reload table
	    view.reloadTable();

		// super.okPressed closes the dialog and disposes the viewer, so the checked states must be
		// read and saved before this call.
		super.okPressed();
	}

	protected Point getInitialSize() {
		// Fixed starting size in pixels; the shell stays resizable.
		return new Point(375,300);
	}
}
