/*
 * Object-contribution delegate that creates a new element inside a grouping folder of the model
 * view. setActivePart records the view. selectionChanged accepts exactly one selection that adapts
 * to a GroupTreeFolder, caches its type information and relabels the action. run() then creates an
 * element of that type in the folder's parent, selects and reveals it, and starts an in-place
 * rename.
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
	private ModelView view;
	private GroupTreeFolder selected;
	private MetamodelTypeInformation information;
	
	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {	
		// The target part must be a ModelView, or this cast throws ClassCastException.
		view = (ModelView) targetPart;
	}
	
	@Override
	public void run(IAction action) {	
		if (this.selected != null) {
			// The folder holds type information; the new element goes into the folder's owner.
			IElement element = createElement((IElement) selected.getParent().getDataObject());
			if (element != null) {
				// The order is select and reveal first, then rename. This is skipped when creation
				// yields null.
				view.getViewer().setSelection(new StructuredSelection(element), true);
				
				//And make it editable.
				RenameTreeElementAction renameAction = new RenameTreeElementAction(view);
				renameAction.run();				
			}
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {	
		selected = null;
		
		//Default action to disabled.
		action.setEnabled(false);
		
		if ((!(selection instanceof IStructuredSelection))) {
			return;
		}

		IStructuredSelection selectionStructured = (IStructuredSelection) selection;
		
		if (selectionStructured.size() != 1) {
			return;
		}
		
		Object firstElement = selectionStructured.getFirstElement();
		if (firstElement instanceof IAdaptable) {
			// getAdapter may return null or some other TreeElement, and both fail the instanceof
			// check, so the action stays disabled.
			TreeElement treeEle = ((IAdaptable) firstElement).getAdapter(TreeElement.class);
			if (treeEle instanceof GroupTreeFolder) {
				this.selected = (GroupTreeFolder) treeEle;
			}
		}
		
	    if (this.selected != null){
	    	information = selected.getInformation();
	    	// Example: a folder whose type display name is "Task" gives the label "&New Task",
	    	// where the ampersand marks the mnemonic.
	    	action.setText("&New " + information.getDisplayName());
	    }
		action.setEnabled(this.selected != null);
	}
	
	private IElement createElement(IElement parent) {
		String type = information.getSimpleName();
		
		// These four flow and link types are not created here. A message dialog is shown instead,
		// and the null result stops run() from selecting or renaming.
		if (type.equals("BPSequenceFlow") ||
				type.equals("BPMessageFlow") ||
				type.equals("BPAssociation") || 
				type.equals("BPConversationLink")) {
			MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Relationship Dialog",
					"TODO - Placeholder for relationship dialog");
			return null;
		} else {
			// Creation goes through the shared command manager, with the type's display name as
			// the third argument.
			CreateElementCommand command = new CreateElementCommand(parent, type, information.getDisplayName());
			ETCommandManager.getInstance().execute(command);
			return command.getCreatedElement();		
		}
	}
}
