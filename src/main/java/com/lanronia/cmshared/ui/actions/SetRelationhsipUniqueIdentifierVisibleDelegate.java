/*
 * Context-menu delegate that shows or hides the unique identifier on the selected relationships.
 * selectionChanged collects the relationships' graphical models, enables the action only when
 * every one is a unique identifier and checks it when all already show the identifier. run applies
 * the checked state to each relationship in one compound command.
 */
package com.lanronia.cmshared.ui.actions;

import com.lanronia.cmshared.ui.gef.commands.SetRelationshipUniqueIdentifierVisibleCommand;
import com.lanronia.cmshared.ui.gef.editparts.CMRelationshipPart;
import com.lanronia.cmshared.ui.gef.model.CMRelationshipGM;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class SetRelationhsipUniqueIdentifierVisibleDelegate implements IObjectActionDelegate {
    /**
     * These are graphical models taken from getModel on relationship edit parts, not adapted
     * domain objects.
     */
    private List<CMRelationshipGM> relationshipGMs = new ArrayList<CMRelationshipGM>();

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

	@Override
	public void run(IAction action) {
		CompoundCommand cmd = new CompoundCommand("Show Unique Identifier");
		for (CMRelationshipGM relationship : relationshipGMs){
			// Every relationship gets the same visibility: the action's checked state after the
			// click.
			Command command = new SetRelationshipUniqueIdentifierVisibleCommand(relationship, action.isChecked());
			cmd.add(command);
		}
		// Executed with no size check, so it runs even when the list is empty.
		ETCommandManager.getInstance().execute(cmd);
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		relationshipGMs.clear();
		// Disabled up front, so a selection that is not structured leaves the action disabled.
		action.setEnabled(false);
		if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            for (Iterator iter = structuredSelection.iterator(); iter.hasNext();) {
                Object obj = iter.next();
                if (obj instanceof CMRelationshipPart) {
                	CMRelationshipGM relationshipGM = (CMRelationshipGM) ((CMRelationshipPart) obj).getModel();
					relationshipGMs.add(relationshipGM);
                }
            }
    		// Both checks return true for an empty list, so a structured selection with no
    		// relationships gives an enabled, checked action. One relationship that is not a
    		// unique identifier, out of three, disables it.
    		action.setEnabled(areAllRelationshipsUniqueIdentifiers());
    		action.setChecked(areAllUniqueIdentifiersVisible());
        }
		
		// The read-only check overrides the enable decision above.
		if (ProductHelper.isWorkspaceReadOnly(this))
			action.setEnabled(false);
	}

	private boolean areAllRelationshipsUniqueIdentifiers(){
		for (CMRelationshipGM relationship : relationshipGMs){
			if (!relationship.isUniqueIdentifier()){
				return false;
			}
		}
		return true;
	}

	private boolean areAllUniqueIdentifiersVisible(){
		for (CMRelationshipGM relationship : relationshipGMs){
			if (!relationship.isUniqueIdentifierVisible()){
				return false;
			}
		}
		return true;
	}
}
