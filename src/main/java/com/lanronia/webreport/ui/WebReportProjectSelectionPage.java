package com.lanronia.webreport.ui;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.ui.infrastructure.dialogs.support.CheckedTreeFilter;
import com.lanronia.ui.infrastructure.dialogs.support.HierarchyTreeContentProvider;
import com.lanronia.ui.infrastructure.dialogs.support.UMFContainerCheckedTreeViewer;
import com.lanronia.ui.infrastructure.jface.viewers.ElementTreeLabelProvider;
import com.lanronia.ui.infrastructure.jface.viewers.ElementTreeSorter;
import com.lanronia.ui.infrastructure.wizard.WizardWithHelpPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * First wizard page. It chooses the projects, models and data sources, all checked at first, and
 * the checked items become the report's objects.
 */
public class WebReportProjectSelectionPage extends WizardWithHelpPage {

	// The controls on this wizard page
	private UMFContainerCheckedTreeViewer treeViewer;
	
	/**
	 * Empty until the page is first shown or hidden. After that it is a fixed-size list over the
	 * checked-elements array, so adding or removing entries throws UnsupportedOperationException.
	 */
	private List objectsForReport = new ArrayList();
	
	private static final String TITLE = "Create a Web Report";
	private static final String DESCRIPTION = "Generate an HTML report containing information about the current workspace.";
	
	public WebReportProjectSelectionPage() {
		
		super("ProjectSelection", "com.lanronia.help.HIDD_HELP_DIAGRAM_REPORT");
		
		setTitle(TITLE);
		setDescription(DESCRIPTION);
		
		// Starts incomplete so Finish stays disabled until this page has been shown and then
		// hidden.
		setPageComplete(false);
	}
	
	
	// ====================================================
	// Public Methods
	// ====================================================
		
	/*
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		
		// Base composite
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		
		// Specify the grid layout for the page
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginLeft = 5;
		gridLayout.marginRight = 5;
		gridLayout.verticalSpacing = 5;
		container.setLayout(gridLayout);
		
		// Place the composite in the page
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		container.setLayoutData(gridData);
		
		Label label = new Label(container, SWT.NONE);
		label.setText("Select the projects, models and data sources to include in the report:");
		
		// Create the tree viewer
		treeViewer = new UMFContainerCheckedTreeViewer(container);
		treeViewer.setCheckParentProject(false);
		
		GridData treeDataGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		treeDataGrid.verticalIndent = 5;
		treeViewer.getTree().setLayoutData(treeDataGrid);
		
		// Populate the tree viewer
		populateTree();
		
		addListeners();
	}
	
	
	public boolean canFlipToNextPage() {
		
		// If there are checked elements in the tree then we're allowed to move to the next page
		if (treeViewer.getCheckedElements().length > 0) {
			return true;
		}
		
		return false;
	}
	
	
	public void setVisible(boolean visible) {
		
		// Pages are always complete while we are not visible
		if (!visible) {
			setPageComplete(true);
		}
		
		// Runs on both show and hide, so the list follows the checks whenever the page changes
		// visibility.
		setObjectsForReport();
		
		super.setVisible(visible);
	}
	
	
	public void setObjectsForReport() {
		objectsForReport = Arrays.asList(treeViewer.getCheckedElements());
	}
	
	
	public boolean performFinish() {
		setObjectsForReport();
		return true;
	}
	
	
	
	public List getObjectsForReport() {
		return objectsForReport;
	}
	
	
	
	// ====================================================
	// Private Methods
	// ====================================================
	
	
	private void addListeners() {
		
		treeViewer.getTree().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				if (!canFlipToNextPage()) {
					setPageComplete(false);
				}
				
				getWizard().getContainer().updateButtons();
			}

		});
		
	}

	
	/**
	 * Populate the tree viewer
	 */
	private void populateTree() {
		
		treeViewer.setUnCheckParentSync(false);
		// The filter decides which nodes the content provider yields; only types registered in
		// getTreeFilter appear.
		treeViewer.setContentProvider(new HierarchyTreeContentProvider(getTreeFilter()));
		treeViewer.setLabelProvider(new ElementTreeLabelProvider());
		treeViewer.setSorter(new ElementTreeSorter());
		
		// Set the tree viewer input
		treeViewer.setInput("root");
		// Expanded fully so every checked item is visible when the page opens.
		treeViewer.expandAll();
		
		// Everything starts checked, so Next is available immediately.
		treeViewer.setAllChecked(true);
	}
	
	
	private CheckedTreeFilter getTreeFilter() {
		
		CheckedTreeFilter filter = new CheckedTreeFilter();
		
		// Add the different project types
		ProjectType[] types = ProjectType.values();
		// Every project type and nature is admitted, so no project kind is left out of the tree.
		for (ProjectType type: types) {
			filter.addProjectType(type);
		}
		
		// Add the different project natures
		Nature[] natures = Nature.values();
		for (Nature nature: natures) {
			filter.addNature(nature);
		}
		
		// Add non-project/model/ds types that should appear in the doc tree
		filter.addType("DiagramElement");
		
		return filter;
	}
}
