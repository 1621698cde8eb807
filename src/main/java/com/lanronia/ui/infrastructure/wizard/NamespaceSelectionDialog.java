package com.lanronia.ui.infrastructure.wizard;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceContentProvider;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceLabelProvider;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

/**
 * A dialog with a tree view for selecting a namespace.
 */
public class NamespaceSelectionDialog extends Dialog {
	
	
	/**
	 * UI labels
	 */
	protected Label mListLabel;

	/**
	 * Flag indicating whether the user changed the selection.
	 */
	protected boolean selectionChanged = false;

	/**
	 * Namespace selection
	 */
	protected INamespace mNamespace = null;
	
	/**
	 * tree
	 */
	protected Tree mTree;
	
	/**
	 * tree viewer
	 */
	protected TreeViewer mTreeViewer;
	
	/**
	 * parent element
	 */
	protected IElement mParentElement = null;
		
	/**
	 * @return mNamespace
	 */
	public INamespace getNamespace() {
		return mNamespace;
	}

	/**
	 * @param parentShell parent
	 * @param parentElement parent element
	 */
	public NamespaceSelectionDialog(Shell parentShell,IElement parentElement) {
		super(parentShell);
		mParentElement = parentElement;
		// Adds resizing to the default dialog style; the tree is attached to the bottom and right
		// edges, so it grows with the shell.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	/**
	 * Aggregates the findings from within the dialog into the mNamespace
	 * property.
	 */
	protected void populateNamespace() {
		Object selected = ((IStructuredSelection) mTreeViewer.getSelection()).getFirstElement();
		mNamespace = selected instanceof IAdaptable ? ((IAdaptable) selected).getAdapter(INamespace.class) : null;
	}
	
	/**
	 * Adds the relevant data to the tree viewer and sets all required
	 * managers and filters, too.  This is part of the createDialogArea()
	 * method. 
	 */	
	protected void initializeTreeViewer() {
		if (mTree != null && mParentElement != null) {
			mTreeViewer.setContentProvider(new WorkspaceContentProvider(WorkspaceContentProvider.RootDisplayType.Element));
			setTreeFilter();
			mTreeViewer.setInput(new ProjectProxyTreeElement(null, mParentElement.getProject()));
		}
	}
	
	/**
	 * Convenience method.  Installs a filter that only displays
	 * namespace elements.
	 */
	protected void setTreeFilter() {
		setTreeFilter(INamespace.class);
	}
	
	/**
	 * Installs a filter that only displays elements of the specified type.
	 * 
	 * @param cls The class that must be implemented by the displayed elements.
	 */
	protected void setTreeFilter(final Class cls) {
		// Each call adds one more filter, and the viewer shows an element only if every installed
		// filter selects it. Requires createDialogArea to have run first, because mTreeViewer is
		// created there.
		mTreeViewer.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				boolean bSelect = false;
				// Elements that are not IAdaptable, or that adapt to no IElement, are always
				// hidden.
				if (element instanceof IAdaptable)
				{
					IElement ele = ((IAdaptable)element).getAdapter(IElement.class);
					if (ele != null) {
						// Tests the runtime class of the adapted element, so subclasses and
						// implementations of cls pass as well.
						if (cls.isAssignableFrom(ele.getClass())) {
							bSelect = true;
						}
					}
				}
				return bSelect;
			}

		});		
	}



	
	/**
	 * Overrided to only change the button text.
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL,
			false);
	}


	@Override
	protected Control createDialogArea(Composite parent) {
		// The base composite already carries the dialog margins; its layout is replaced with
		// FormLayout so the children below can be placed by offsets.
		Composite container = (Composite) super.createDialogArea(parent);
		FormLayout layout = new FormLayout();
		container.setLayout(layout);
		
		mListLabel = new Label(container, SWT.NULL);
		FormData formData16 = new FormData();
		formData16.bottom = new FormAttachment(0,20);
		formData16.right = new FormAttachment(0,480);
		formData16.top = new FormAttachment(0,5);
		formData16.left = new FormAttachment(0, 5);
		mListLabel.setLayoutData(formData16);
		mListLabel.setText("Select the parent package.");

		mTreeViewer = new TreeViewer(container, SWT.BORDER);
		mTree = mTreeViewer.getTree();
		FormData formData17 = new FormData();
		formData17.bottom = new FormAttachment(100,-8);
		formData17.right = new FormAttachment(100,-9);
		// The tree starts right under the label and shares its left edge, then stretches to 8
		// pixels above the bottom and 9 pixels left of the right edge.
		formData17.top = new FormAttachment(mListLabel, 0, SWT.BOTTOM);
		formData17.left = new FormAttachment(mListLabel, 0, SWT.LEFT);
		mTree.setLayoutData(formData17);
		
		WorkspaceLabelProvider labelProvider = new WorkspaceLabelProvider();
		mTreeViewer.setLabelProvider(labelProvider);
		
	       mTree.addSelectionListener(new SelectionAdapter() {
		        public void widgetSelected(SelectionEvent e) {
		        	// Only records that a selection happened; the selected element itself is not
		        	// stored.
		        	selectionChanged = true;
		        }
	       });
		
		// Runs last, once the viewer, label provider and listener exist.
		initializeTreeViewer();

		return container;
	}
	
	
	/**
	 * Overrode to specify our own dialog size.
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	protected Point getInitialSize() {
		return new Point(500, 375);
	}

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Select an Existing Package");
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		// Must run before super.okPressed(), which closes the dialog and disposes its widgets.
		populateNamespace();
		super.okPressed();
	}
	
}
