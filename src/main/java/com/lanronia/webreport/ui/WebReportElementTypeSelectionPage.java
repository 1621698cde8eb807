package com.lanronia.webreport.ui;

import com.lanronia.infrastructure.businessrules.DiagramTypeInformation;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.ui.infrastructure.dialogs.support.TreeViewerHelper;
import com.lanronia.ui.infrastructure.dialogs.support.UMFContainerCheckedTreeViewer;
import com.lanronia.ui.infrastructure.views.model.filtering.ElementTypeContentProvider;
import com.lanronia.ui.infrastructure.views.model.filtering.ElementTypeLabelProvider;
import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewFilterDialogFilter;
import com.lanronia.ui.infrastructure.wizard.WizardWithHelpPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Second wizard page. It lists metamodel element and diagram types, all checked at first, and
 * turns the checked ones into the type list the report uses.
 */
public class WebReportElementTypeSelectionPage extends WizardWithHelpPage {

	// The controls on this wizard page
	private UMFContainerCheckedTreeViewer treeViewer;
	
	private static final String TITLE = "Object Type Selection";
	private static final String DESCRIPTION = "Specify the types of objects to include in the report.";
	
	/**
	 * Holds Class objects for element types and DiagramKind values for diagram types, in the order
	 * the tree returns the checked items.
	 */
	private List elementTypesForReport = new ArrayList();
		
	public WebReportElementTypeSelectionPage() {
		
		super("ElementTypeSelection", "com.lanronia.help.HIDD_HELP_DIAGRAM_REPORT");
		
		setTitle(TITLE);
		setDescription(DESCRIPTION);
		// Starts incomplete so the wizard cannot finish before this page has been shown and left,
		// because JFace enables Finish only when every page is complete.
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
		
		// Create the tree viewer
		treeViewer = new UMFContainerCheckedTreeViewer(container);
		GridData treeDataGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		treeViewer.getTree().setLayoutData(treeDataGrid);
		
		// Populate the tree viewer
		populateTree();
		
		addListeners();
	}
	
	
	/**
	 * Next is gated by this check rather than by page completion, so it follows the checkboxes
	 * directly.
	 */
	public boolean canFlipToNextPage() {
		
		// If there are checked elements in the tree then we're allowed to move to the next page
		if (treeViewer.getCheckedElements().length > 0) {
			return true;
		}
		
		return false;
	}
	
	
	public void setVisible(boolean visible) {
		
		// Pages are complete while we are not visible only if some type is checked
		if (!visible) {
			// Leaving the page marks it complete only when something is checked, so Finish
			// stays unavailable with an empty type list.
			setPageComplete(canFlipToNextPage());
		}
		
		if (visible) {
			updateTreeSelection();
		}
		
		super.setVisible(visible);
	}
	
	
	public boolean performFinish() {
		
		// Each call appends to the existing list and nothing here clears it, so calling this twice
		// adds every checked type twice.
		List<Object> checkedElements = Arrays.asList(treeViewer.getCheckedElements());
	
		Iterator iter = checkedElements.iterator();
		
		while (iter.hasNext()) {
			
			Object object = iter.next();
			
			// Checked items that are neither element nor diagram type information are not
			// recorded.
			if (object instanceof ElementTypeInformation) {
				Class elementClass = ((ElementTypeInformation)object).getElementClass();
				elementTypesForReport.add(elementClass);
			}
			
			else if (object instanceof DiagramTypeInformation) {
				DiagramKind diagramKind = ((DiagramTypeInformation)object).getKind();
				elementTypesForReport.add(diagramKind);
			}
		}
		
		return true;
	}
	
	
	
	public List getElementTypesForReport() {
		return elementTypesForReport;
	}
	
	
	
	// ====================================================
	// Private Methods
	// ====================================================
	
	
	private void addListeners() {
		
		treeViewer.getTree().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				// Completion is only lowered here, never raised; updateButtons then asks
				// canFlipToNextPage again to enable or disable Next.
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
		
		treeViewer.setContentProvider(new ElementTypeContentProvider());
		treeViewer.setLabelProvider(new ElementTypeLabelProvider());
		
		// Apply the type filter
		treeViewer.addFilter(getTreeFilter());
		
		// Set the tree viewer input
		treeViewer.setInput("root");
		treeViewer.reveal(treeViewer.getInput());
		TreeViewerHelper.setTopItem(treeViewer);
		
		// Everything starts checked, so Next is available as soon as the page opens.
		treeViewer.setAllChecked(true);
	}
	
	
	private void updateTreeSelection() {
		
		WebReportWizard webReportWiz = (WebReportWizard)getWizard();
		List projectsForReport = webReportWiz.getObjectsForReport();
		if (projectsForReport != null) {
			int checkedElementsCount = projectsForReport.size();
		}
		
		// Get the current checked elements from the tree viewer
		Object[] currentCheckedElements = treeViewer.getCheckedElements();
	}
	
	
	private ViewerFilter getTreeFilter() {
		
		return new ModelViewFilterDialogFilter() {
			protected boolean isTypeShow(MetamodelTypeInformation type) {
				return super.isTypeShow(type);
			};
		};
	}
}
