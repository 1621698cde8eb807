/*
 * Context-menu action for creating a reference object under a selected package. selectionChanged
 * tracks a single selected TreeElement. enable() then derives a ReferenceObjectType from the
 * package name and sets the label, tooltip and enablement, and run() asks that type to create the
 * element under the package.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

public class NewBindableAction extends Action implements ISelectionChangedListener {

	private TreeElement selectedElement;
	private ReferenceObjectType type = ReferenceObjectType.DEFAULT;
	private IPackage currentParent;
	/**
	 * Result of the last run(), which is null when the type is DEFAULT.
	 */
	private IElement created;
	
	public NewBindableAction() {}
	
	public NewBindableAction(TreeElement selected) {
		this.selectedElement = selected;
	}
	
	public void enable() {
		// Reset on each call so that a non-package selection does not keep the previous type.
		// Example: a package named "Domains" gives DOMAINS, labelled "New Domain" and enabled,
		// while a package named "Misc" gives DEFAULT, labelled "New Generic Reference Object" and
		// disabled.
		this.type = ReferenceObjectType.DEFAULT;
		if (selectedElement.getDataObject() instanceof IPackage) {
			currentParent = (IPackage) selectedElement.getDataObject();
			String name = currentParent.getName();
			type = ReferenceObjectType.getReferenceObjectTypeByProject(name);
		}
		setText("New " + type.text);
		setToolTipText(type.toolTipText);
		setEnabled(type.isEnabled());
	}
	
	@Override
	public void run() {
		// Relies on the type and parent set by the latest enable() call.
		created = this.type.createElement(currentParent, Display.getDefault().getActiveShell());
	}
	
	public boolean show() {
		boolean bShow = false;
		if (selectedElement.getDataObject() instanceof IPackage) {
			bShow = true;
		}
		return bShow;
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Cleared first, so a read-only workspace, a non-structured selection or a non-TreeElement
		// leaves the action disabled with no stale element.
		selectedElement=null;
		
		if (ProductHelper.isWorkspaceReadOnly(this))
		{
			setEnabled(false);
			return;
		}
		
		ISelection selection = event.getSelection();
		
		if (selection instanceof IStructuredSelection){
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			
			// Multi-selection and empty selection both disable the action.
			if (structuredSelection.size() != 1){
				setEnabled(false);
				return;
			}
			Object firstElement = structuredSelection.getFirstElement();
			if (firstElement instanceof TreeElement){
				selectedElement =  (TreeElement)firstElement;
			}
			
		}
			setEnabled(selectedElement !=null);	
	}
	
	public IElement getCreatedElement() {
		return created;
	}

}
