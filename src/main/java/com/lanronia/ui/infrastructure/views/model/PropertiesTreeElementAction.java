/*
 * Properties action for the model tree. Its enablement is set only by selectionChanged, which
 * enables it for exactly one TreeElement that is not one of the folder kinds. run() hands the work
 * to a fresh PropertiesAction bound to this workbench part.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipGMFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.WorkbenchMessages;

public class PropertiesTreeElementAction extends WorkbenchPartAction implements ISelectionChangedListener {

	public PropertiesTreeElementAction(IWorkbenchPart part) {
		super(part);
		// With lazy calculation off, isEnabled returns the flag stored by setEnabled instead of
		// asking calculateEnabled, which always answers false.
		setLazyEnablementCalculation(false);
	}
	
	@Override
	protected void init() {
		super.init();
		setText("Proper&ties");
		setToolTipText(WorkbenchMessages.Workbench_propertiesToolTip);
		// The standard properties id and command id let the workbench's global properties handler
		// and key binding reach this action.
		setId(ActionFactory.PROPERTIES.getId());
		setImageDescriptor(InfrastructurePlugin.getImageDescriptor("prop_ps.gif")); 
		setActionDefinitionId("org.eclipse.ui.file.properties");
		// Starts disabled until the first selection event arrives.
		setEnabled(false);
	}
	
	@Override
	public void run() {
		// A new PropertiesAction is built on each run, with this action and the current part as
		// its active part.
		PropertiesAction propertiesAction = new PropertiesAction();
		propertiesAction.setActivePart(this, getWorkbenchPart());
		propertiesAction.run();
	}


	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		TreeElement selectedElement = null;
		setEnabled(false);
		
		ISelection selection = event.getSelection();
		
		if (selection instanceof IStructuredSelection){
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			
			if (structuredSelection.size() != 1){
				return;
			}
			Object firstElement = structuredSelection.getFirstElement();
			// Folder kinds are rejected even when they are also TreeElements. A non-structured
			// selection leaves selectedElement null and so disables the action.
			if (
					!(firstElement instanceof TreeFolder) &&  
					!(firstElement instanceof RelationshipFolder) &&  
					!(firstElement instanceof RelationshipGMFolder) &&
					 (firstElement instanceof TreeElement)
				){
				selectedElement =  (TreeElement)firstElement;
			}
			
		}
			setEnabled(selectedElement !=null);	
	}
	
	//Enablement is driven by selectionChanged only
	@Override
	protected boolean calculateEnabled() {
		return false;
	}

}
