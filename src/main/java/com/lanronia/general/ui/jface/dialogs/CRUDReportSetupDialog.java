/*
 * Shows a resizable dialog where the user checks the elements that become the actors of a usage
 * report, then hands them to CRUDReportDialog. createDialogArea builds the checkable tree and
 * pre-checks the elements passed to the constructor. Each check change re-runs enableButtons, so
 * Finish is enabled only while something is checked. On Finish, okPressed collects the checked
 * IElement objects, orders them with sortElements and addByLabel, and wraps them in
 * CRUDReportSetupData before opening the report dialog. createWithoutDisplay skips the tree and
 * sends the constructor's list on unsorted.
 */
package com.lanronia.general.ui.jface.dialogs;

import com.lanronia.general.ui.jface.wizard.createlink.CreateLinkEmptyFilter;
import com.lanronia.general.ui.jface.wizard.createlink.LinkElementDialogEnum;
import com.lanronia.general.ui.jface.wizard.createlink.LinkElementsComposite;
import com.lanronia.general.ui.jface.wizard.createlink.LinkElementsObjectTypeFilter;
import com.lanronia.general.ui.jface.wizard.createlink.LinkElementsTreeViewer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.dialogs.support.LabelProviderHelper;
import com.lanronia.ui.infrastructure.support.CheckSynchronizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class CRUDReportSetupDialog extends TrayDialog{

	/**
	 * Held by reference, not copied; selectCurrentElement iterates it while the dialog area is
	 * built, so it must not be null by then.
	 */
	private List<IElement> current;	// Current selected element
	
	/**
	 * The same instance is given to LinkElementsComposite and is also added to the viewer in
	 * addFilters.
	 */
	private LinkElementsObjectTypeFilter	objectTypeFilter	= new LinkElementsObjectTypeFilter();
	
	/**
	 * Assigned in buildSourceObjects; enableButtons, selectCurrentElement and okPressed all assume
	 * it is already set.
	 */
	private LinkElementsTreeViewer viewer;	// target elements tree viewer
	
	private LabelProviderHelper labelHelper = new LabelProviderHelper();
	
	
	public CRUDReportSetupDialog(Shell parentShell, List<IElement> elements) {
		super(parentShell);
		setHelpAvailable(true);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		current = elements;
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Control c = super.createContents(parent);
		getShell().setText("Usage (CRUD) Report Setup");
		return c;
	}
	
	@Override
	public void create() {
		super.create();
		// super.create() builds the dialog area before the button bar, so the enableButtons calls
		// made while pre-checking elements find no OK button; this call sets the Finish state once
		// the button exists.
		enableButtons();
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// create the composite containing the user interface 
		final Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginLeft = 5;
		gridLayout.marginRight = 5;
		container.setLayout(gridLayout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		container.setLayoutData(gridData);
		
		Label l = new Label(container, SWT.WRAP);
		String instructions = 
			"Select the elements to include as the actors in the usage report.  " +
			"The report uses a table format, with the actors appearing on the horizontal axis.\n" +
			"\n" +
			"The recipients are generated based on the usage links which refer to the actors " +
			"and will appear on the vertical axis of the report.";
		l.setText(instructions);
		GridData gData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gData.verticalIndent = 3;
		l.setLayoutData(gData);
		
		// The viewer must be built and populated here before selectCurrentElement checks and
		// reveals elements in it.
		buildSourceObjects(container);
		selectCurrentElement();
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
			getShell(), 
			"com.lanronia.help.HIDD_HELP_CRUD_REPORT_SETUP");
	
		return container;
	}
	
	/**
	 * Opens the report straight from the constructor's list without showing this dialog, so that
	 * list is neither filtered by the user nor sorted.
	 */
	public void createWithoutDisplay() {
		CRUDReportSetupData data = new CRUDReportSetupData();
		data.setSourceElements(current);
		CRUDReportDialog dlg = new CRUDReportDialog(getShell(), data);
		dlg.open();
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.FINISH_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	protected void enableButtons() {
		Button okButton = getButton(IDialogConstants.OK_ID);
		// getButton returns null while createDialogArea runs, because the button bar is created
		// only afterwards.
		if (okButton != null) {
			okButton.setEnabled(false);
			
			// Example: with zero checked elements Finish stays disabled; with one or more it is
			// enabled.
			if (viewer.getCheckedElements().length > 0) {
				okButton.setEnabled(true);
			}
		}
	}
	
	private void buildSourceObjects(Composite composite) {
		Group group = new Group(composite, SWT.SHADOW_IN);
		GridLayout layout = new GridLayout(1, false);
		group.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.verticalIndent = 3;
		group.setLayoutData(gridData);
		
		LinkElementsComposite targetGroup = new LinkElementsComposite(group, objectTypeFilter ,LinkElementDialogEnum.CRUDUsage);
		targetGroup.setLayout(new GridLayout(1, false));
		targetGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer = targetGroup.getViewer();
		initializeTreeViewer();
	}

	private void initializeTreeViewer() {
		// Initialize the tree viewer
		
		viewer.addCheckStateListener(new CheckSynchronizer());
		// Runs alongside the CheckSynchronizer listener, so the Finish state follows every check
		// or uncheck.
		viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				enableButtons();
			}
		});
		
		addFilters();
		viewer.populate();
	}
	
	private void addFilters() {
		viewer.addFilter(objectTypeFilter);
		viewer.addFilter(new CreateLinkEmptyFilter());
	}
	
	private void selectCurrentElement() {
		for (IElement ele : current) {
			viewer.setChecked(ele, true);
			viewer.reveal(ele);
			// When called from createDialogArea the OK button does not exist yet, so this has no
			// effect until create() calls enableButtons again.
			enableButtons();
		}
	}
	
	@Override
	protected void okPressed() {
		
		// Populate the checked set
		CRUDReportSetupData data = new CRUDReportSetupData();
		List<IElement> elements = new ArrayList<IElement>();
		// Read before super.okPressed, which closes the dialog and disposes the tree this viewer
		// wraps.
		Object[] checked = viewer.getCheckedElements();
		for (Object o : checked) {
			// Checked items that are not IElement instances are left out of the report.
			if (o instanceof IElement) {
				elements.add((IElement) o);
			}
		}
		
		data.setSourceElements(sortElements(elements));
		
		super.okPressed();
		
		CRUDReportDialog dlg = new CRUDReportDialog(getShell(), data);
		dlg.open();
	}
	
	/**
	 * Group the elements by type and sort them by name within each type
	 */
	private List<IElement> sortElements(List<IElement> elements) {
		List<IElement> sorted = new ArrayList<IElement>();
		// Keys are element types; each value is a TreeMap from label to the list of elements
		// carrying that label, so labels sort in natural String order.
		HashMap<String, TreeMap> hash = new HashMap<String, TreeMap>(); // type, elements by name
		
		for (IElement ele : elements) {
			String type = ele.getElementType();
			TreeMap filed = hash.get(type);
			if (filed == null) {
				TreeMap temp = new TreeMap();
				addByLabel(temp, ele);
				hash.put(type, temp);
			}
			else 
				addByLabel(filed, ele);
		}
		
		// Groups come out in HashMap order, which is unspecified, so only the order within a type
		// is fixed. Example: type X with labels b and a plus type Y with c yields a, b for X and c
		// for Y, with X and Y in either order.
		for (TreeMap tree : hash.values()) {
			Set keys = tree.keySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext()) {
				String nameKey = (String) iter.next();
				// Elements that share a label keep the order in which they were filed.
				sorted.addAll((List<IElement>) tree.get(nameKey));
			}
		}
			
		return sorted;
	}
	
	/**
	 * Files the element under its label, keeping every element that shares the label
	 */
	private void addByLabel(TreeMap tree, IElement ele) {
		// TreeMap uses natural ordering here, so a null label would make put throw.
		String label = labelHelper.getText(ele);
		List<IElement> same = (List<IElement>) tree.get(label);
		if (same == null) {
			same = new ArrayList<IElement>();
			tree.put(label, same);
		}
		same.add(ele);
	}
	

	/**
	 * Get the initial size of the dialog
	 */
	protected Point getInitialSize() {
		// Width and height in pixels.
		return new Point(500, 550);
	}
	
	/**
	 * Inner class for the input data of the CRUDReportDialog
	 * @see CRUDReportDialog
	 */
	public class CRUDReportSetupData {
		/**
		 * The elements from which report will be based on
		 * (The elements that the report shows horizontally)
		 */
		private List<IElement>	_sourceElements;
		
		public List<IElement> getSourceElements() {
			return _sourceElements;
		}
		
	    /**
	     * Stores the list reference as given; okPressed passes a fresh sorted list, while
	     * createWithoutDisplay passes the constructor's list.
	     */
	    public void setSourceElements(List<IElement> types) {
	    	_sourceElements = types;
	    }
	}
}
