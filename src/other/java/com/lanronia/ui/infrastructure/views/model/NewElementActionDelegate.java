/*
 * Creates a new model element inside the group folder selected in the model view and then starts
 * renaming it. selectionChanged keeps the selection only when it is a single adaptable object
 * whose TreeElement adapter is a GroupTreeFolder. It also takes the element kind and the display
 * name from the folder's type information. run builds a CreateElementCommand for the folder's data
 * object, executes it through the command manager, then selects the result in the viewer and
 * renames it.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class NewElementActionDelegate implements IObjectActionDelegate {

	private GroupTreeFolder selected;
	private ModelView view;
	
	private MetamodelTypeInformation information;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		view = (ModelView)targetPart;
	}

	public void run(IAction action) {
		if (selected != null) {
			IElement element = createElement((IElement)selected.getDataObject());
			// Null when the kind was a relationship kind; see createElement.
			if(element != null){
				view.getViewer().setSelection(new StructuredSelection(element), true);
				RenameTreeElementAction renameAction = new RenameTreeElementAction(view);
				renameAction.run();
			}
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Cleared and disabled up front, so every early return leaves the action off.
		selected = null;
		action.setEnabled(false);
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		IStructuredSelection structured = (IStructuredSelection) selection;
		if (structured.size() != 1) {
			return;
		}
		Object firstElement = structured.getFirstElement();
		
		if(firstElement instanceof IAdaptable){
			// Anything whose adapter is not a GroupTreeFolder leaves selected null and the action
			// disabled.
			TreeElement treeEle = (TreeElement)((IAdaptable)firstElement).getAdapter(TreeElement.class);
			if (treeEle instanceof GroupTreeFolder) {
			    selected = (GroupTreeFolder) treeEle;
			}
		}
		if(selected != null)
		{
			// Kept in a field because createElement reads it later, when run is called.
			information = selected.getInformation();
			action.setText("&New " + information.getDisplayName());
		}
		
		action.setEnabled(selected != null);
	}

	private IElement createElement(IElement owner) {

		IElement created = null;
		// Three relationship kinds, matched by simple name, are not created: an information dialog
		// is shown and null is returned, so run selects nothing.
		String type = information.getSimpleName();
		//Note: relationship types are not created here
		if(!type.equals("BPSequenceFlow") &&
		   !type.equals("BPMessageFlow") &&
		   !type.equals("BPAssociation"))
		{
			CreateElementCommand command = new CreateElementCommand(owner, type, information.getDisplayName());
			ETCommandManager.getInstance().execute(command);
			created = command.getCreatedElement();
		}
		else
		{
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Relationship Dialog", "TODO - Placeholder for relationship dialog");
		}
		
		return created;
	}
}
