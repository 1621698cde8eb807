package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ReferenceObjectFolderTreeElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action delegate that creates a reference object in the selected reference object folder.
 * The text, tooltip and enabled state come from the ReferenceObjectType enum.
 */
public class NewBindableActionDelegate implements IObjectActionDelegate
{

    /**
     * DEFAULT until a package inside a reference object folder is selected.
     */
    private ReferenceObjectType type = ReferenceObjectType.DEFAULT;
	private ModelView view;
    private IPackage currentPackage;

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		view = (ModelView)targetPart;
	}

	/** 
	 * Creates the element, selects it in the tree and starts renaming it.
	 */
	public void run(IAction action) {
	    // Uses the package saved by the last matching selectionChanged.
	    IElement element = type.createElement(currentPackage, Display.getDefault().getActiveShell());
        ModelTreeViewer viewer = view.getViewer();
        // Refreshing first gives the new element a tree item, so setSelection can find it and the
        // rename acts on it.
        viewer.refresh();
        viewer.setSelection(new StructuredSelection(element));
        RenameTreeElementAction renameAction = new RenameTreeElementAction(view);
        renameAction.run();
	}

	/**
	 * Find which type of object we can create based on what it is 
	 * that we selected, and remember the selected package.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	    ReferenceObjectFolderTreeElement selectedElement = null;
	    // Reset for each selection. A selection that is not structured returns before the labels
	    // are updated, so the previous text stays.
	    type = ReferenceObjectType.DEFAULT;
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		Object firstElement = ((IStructuredSelection) selection).getFirstElement();
		if(firstElement instanceof ReferenceObjectFolderTreeElement){
			selectedElement = (ReferenceObjectFolderTreeElement) firstElement;
		}
		if (selectedElement != null && selectedElement.getDataObject() instanceof IPackage) {
		    currentPackage = (IPackage) selectedElement.getDataObject();
			type = ReferenceObjectType.getReferenceObjectTypeByProject(currentPackage.getName());
		}
		// The ampersand makes N the menu mnemonic.
		action.setText("&New " + type.text);
		action.setToolTipText(type.toolTipText);
		action.setEnabled(type.isEnabled());
		
		// Checked after the type, so a read-only workspace disables the action whatever the type
		// allows.
		if(ProductHelper.isWorkspaceReadOnly(this)){
			action.setEnabled(false);
		}
	}
}
