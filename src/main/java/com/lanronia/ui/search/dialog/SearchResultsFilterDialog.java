/*
 * A resizable dialog that lets the user choose which element types the search results view shows,
 * by checking or unchecking types in a SearchTreeViewer built over the given filter. OK and the
 * extra Apply button both run applyDialogSettings. That call writes the unchecked types into the
 * shared filter, sets the view's part name again and saves which tree nodes are expanded. OK then
 * closes the dialog, while Apply keeps it open and adds the manager's filter to the view. The tree
 * viewer is created only in createDialogArea, so the settings methods need the dialog area to have
 * been built.
 */
package com.lanronia.ui.search.dialog;

import com.lanronia.ui.search.core.Messages;
import com.lanronia.ui.search.core.SearchResultsViewManager;
import com.lanronia.ui.search.views.SearchResultsView;

import org.eclipse.jface.dialogs.TrayDialog;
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
import org.eclipse.ui.PlatformUI;

/**
 * The Class SearchResultsFilterDialog.
 */
public class SearchResultsFilterDialog extends TrayDialog {

	/**
	 * Shared with the caller and passed to the tree viewer, which reads its excluded and shown
	 * types to set the first check states and later writes the new exclusions back into it.
	 */
	private SearchResultsObjectTypeFilter filter;
	private SearchTreeViewer treeViewer;
	private SearchResultsView view;
	private Button applyButton;

	/**
	 * Instantiates a new search results filter dialog.
	 * 
	 * @param shell
	 *            the shell
	 * @param filter
	 *            the filter
	 * @param view
	 *            the view
	 */
	public SearchResultsFilterDialog(Shell shell, SearchResultsObjectTypeFilter filter, SearchResultsView view) {
		super(shell);
		this.filter = filter;
		this.view = view;
		// Adds resize and maximize to the default dialog trim so the type tree can be enlarged.
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		setHelpAvailable(true);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getString("SearchResultsFilterDialog.0")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// Binds the help context to the shell so a help request from the dialog opens the
		// filtering topic.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_FILTERING_SEARCH_RESULTS"); //$NON-NLS-1$
		Label label = new Label(container, SWT.NONE);
		label.setText(Messages.getString("SearchResultsFilterDialog.1")); //$NON-NLS-1$

		Composite topLevel = new Composite(container, SWT.NONE);
		topLevel.setLayout(new GridLayout(1, false));
		topLevel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The viewer also adds its own row of tree buttons to topLevel, below the tree.
		treeViewer = new SearchTreeViewer(topLevel, filter, "SearchResultsViewFilterDialog"); //$NON-NLS-1$

		GridData layoutData = new GridData(GridData.FILL_BOTH);
		treeViewer.getControl().setLayoutData(layoutData);
		treeViewer.getControl().setEnabled(true);

		return container;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	protected Point getInitialSize() {
		return new Point(400, 500);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {
		// Settings are applied before the superclass closes the dialog, while the tree widgets
		// still exist.
		applyDialogSettings();
		super.okPressed();
	}

	/**
	 * Apply dialog settings.
	 */
	private void applyDialogSettings() {
		treeViewer.updateObjectTypeFilter();
		view.setPartName(view.getPartName());
		treeViewer.saveExpandedState();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Id 1001 is not a standard dialog button id, so pressing it does not close the dialog or
		// set a return code; only the listener below runs.
		applyButton = createButton(parent, 1001, "&Apply", false);
		applyButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				applyDialogSettings();
				view.addFilter(SearchResultsViewManager.INSTANCE.getFilter());
			}
		});

	}
}
