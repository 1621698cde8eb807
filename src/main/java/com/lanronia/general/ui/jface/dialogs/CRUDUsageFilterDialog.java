package com.lanronia.general.ui.jface.dialogs;

import com.lanronia.ui.infrastructure.dialogs.support.ElementTypeWithProjectContentProvider;
import com.lanronia.ui.infrastructure.dialogs.support.ElementTypeWithProjectLabelProvider;
import com.lanronia.ui.infrastructure.dialogs.support.TreeButtonHelper;
import com.lanronia.ui.infrastructure.dialogs.support.TreeViewerHelper;
import com.lanronia.ui.infrastructure.dialogs.support.UMFContainerCheckedTreeViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * Edits the excluded types of the CRUDUsageObjectTypeFilter passed in. The caller's filter changes
 * only when OK is pressed.
 */
public class CRUDUsageFilterDialog extends TrayDialog {
	private CRUDUsageObjectTypeFilter		filter;
	private UMFContainerCheckedTreeViewer	treeViewer;
	
	/**
	 * A fresh filter with the default exclusions. It hides those types from this tree, whatever
	 * the caller's filter currently excludes.
	 */
	private CRUDUsageObjectTypeFilter	dialogFilter	= new CRUDUsageObjectTypeFilter();
	
	public CRUDUsageFilterDialog(Shell shell, CRUDUsageObjectTypeFilter filter) {
		super(shell);
		this.filter = filter;
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		setHelpAvailable(true);
	}
	
	/**
	 * Set the title of the dialog shell
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Usage Report Filter");
	}
	
	/**
	 * Create the dialog area with the type tree and its buttons
	 */
	protected Control createDialogArea(Composite parent) {
		// Create the composite controls
		Composite container = (Composite) super.createDialogArea(parent);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
			getShell(), 
			"com.lanronia.help.HIDD_HELP_IMPACT_ANALYSIS");
		
		Label label = new Label(container, SWT.NONE);
		label.setText("Select the types of objects to be included in the Usage Report:");
	
		Composite topLevel = new Composite(container, SWT.NONE);
		topLevel.setLayout(new GridLayout(1, false));
		topLevel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	
		createTree(topLevel);
		
		Composite buttonComposite = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout(5, false);
		buttonComposite.setLayout(layout);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.END;
		buttonComposite.setLayoutData(data);
		
		// Create the buttons
		TreeButtonHelper.createRestoreDefaultsButton(buttonComposite, treeViewer);
		TreeButtonHelper.createExpandAllButton(buttonComposite, treeViewer);
		TreeButtonHelper.createCollapseAllButton(buttonComposite, treeViewer);
		TreeButtonHelper.createSelectAllButton(buttonComposite, treeViewer);
		TreeButtonHelper.createUnselectAllButton(buttonComposite, treeViewer);
		
		return container;
	}
	
	/**
	 * Get the initial size of the dialog
	 */
	protected Point getInitialSize() {
		return new Point(375, 500);
	}
	
    /**
     * Method declared on Dialog.
     */
    protected void okPressed() {
        updateObjectTypeFilter();
        super.okPressed(); 
    }
    
	private void createTree(Composite parent) {
		treeViewer = new UMFContainerCheckedTreeViewer(parent);
		treeViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Redraw stays off while the tree is built and checked. The finally block turns it back on
		// even if a step throws.
		treeViewer.getControl().setRedraw(false);
		// Adjusted to prevent having the root and the second-level items flash
		// on the UI
		try {
			// Set the content and label providers
			treeViewer.setContentProvider(new ElementTypeWithProjectContentProvider());
			treeViewer.setLabelProvider(new ElementTypeWithProjectLabelProvider());
			treeViewer.setSorter(new LabelSorter());
			treeViewer.setInput("root"); // pass a non-null that will be ignored
			// Set the input, and apply the filter before setting the checked
			// state,
			// so that we only cycle thru the nodes that are available
			treeViewer.addFilter(dialogFilter);
			// Reveal the root to show the top level objects
			treeViewer.reveal(treeViewer.getInput());
			// Expanding creates the tree items for every level, so the next steps reach nodes
			// below the top level.
			treeViewer.expandAll();
	
			// Set everything to checked, then remove what we have saved to
			// unselect
			treeViewer.setAllChecked(true);
	
			// Uncheck the nodes that we have saved
			uncheckFiltered();
			
			// Collapsing after the check states are set keeps those states while showing only the
			// top level.
			treeViewer.collapseAll();
			TreeViewerHelper.setTopItem(treeViewer);
		}
		finally {
			treeViewer.getControl().setRedraw(true);
		}
	}
	
	private void uncheckFiltered() {
		// Items are matched by equality against the tree's elements. Excluded entries not present
		// in the tree have no effect.
		java.util.List excluded = filter.getExcludedTypes();
		for (Object item : excluded) {
			treeViewer.setChecked(item, false);
		}
	}
	
	private void updateObjectTypeFilter() {
		Object[] uncheckedElements = getUncheckedElements(treeViewer);
		if (uncheckedElements == null)
			return;
		java.util.List l = new ArrayList();
		for (Object object : uncheckedElements) {
			// Only TreeItems with data count. The new list replaces the caller's excluded list
			// entirely, including its defaults.
			if (object instanceof TreeItem) {
				Object data = ((TreeItem) object).getData();
				if (data != null)
					l.add(data);
			}
		}
		filter.setExcludedTypes(l);
	}
	
	protected Object[] getUncheckedElements(TreeViewer t) {
		ArrayList v = new ArrayList();
		getAllUnchecked(v, t.getTree().getItems());
		return v.toArray();
	}
	
	/**
	 * Walks depth first, adding an unchecked parent before its unchecked descendants. Children are
	 * visited whether or not the parent is checked.
	 */
	private void getAllUnchecked(ArrayList v, TreeItem[] items) {
		for (int i = 0; i < items.length; i++) {
			// If this item is not checked, then add it to our array
			if (items[i].getChecked() == false) {
				v.add(items[i]);
			}
			// Recursively get the unchecked children
			TreeItem[] children = items[i].getItems();
			getAllUnchecked(v, children);
		}
	}
	
	/**
	 * Overrides sort with a no-op, so items keep the order the content provider returns.
	 */
	private class LabelSorter extends ViewerSorter {
		public void sort(Viewer v, Object[] elements) {
			// don't sort
		}
	};
}
