/*
 * Context-menu delegate that changes the relationship type of every selected relationship to the
 * type named in the action id. selectionChanged parses the id, collects the relationships from
 * relationship edit parts and checks the action when all already have that type. run, only while
 * the action is checked, wraps one command per relationship into a compound command and passes it
 * to the shared command manager.
 */
package com.lanronia.cmshared.ui.actions;

import com.lanronia.cmshared.infrastructure.core.ICMRelationship;
import com.lanronia.cmshared.infrastructure.core.RelationshipType;
import com.lanronia.cmshared.ui.commands.ChangeCMRelationshipTypeCommand;
import com.lanronia.cmshared.ui.gef.editparts.CMRelationshipPart;
import com.lanronia.commons.text.StringUtilities;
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

public class SetRelationshipDirectionDelegate implements IObjectActionDelegate {
	/**
	 * Rebuilt on each selection change; it holds adapted domain relationships, not graphical
	 * models.
	 */
	private List<ICMRelationship> relationships = new ArrayList<ICMRelationship>();
	/**
	 * Stays null, or keeps its last value, when the id does not parse.
	 */
	private RelationshipType relationshipType;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		CompoundCommand cmd = new CompoundCommand("Change Relationship Type");
		// Unchecking builds no commands, and the empty compound is then skipped.
		if (action.isChecked()){
			for (ICMRelationship rel : relationships){
				Command command = new ChangeCMRelationshipTypeCommand(rel, relationshipType);
				cmd.add(command);
			}
		}
		if (cmd.getCommands().size() > 0)
			ETCommandManager.getInstance().execute(cmd);
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		relationships.clear();
		if (selection instanceof IStructuredSelection) {
			setValuesFromActionID(action);
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			for (Iterator iter = structuredSelection.iterator(); iter.hasNext();) {
				Object obj = iter.next();
				if (obj instanceof CMRelationshipPart) {
					ICMRelationship relationship = (ICMRelationship) ((CMRelationshipPart) obj).getAdapter(ICMRelationship.class);
					relationships.add(relationship);
				}
			}
			// An empty list counts as all the same type, so the action shows as checked.
			action.setChecked(areAllOfSameType());
		}
		// This method only disables the action; it never enables it.
		if (ProductHelper.isWorkspaceReadOnly(this))
			action.setEnabled(false);
	}

	private boolean areAllOfSameType() {
		boolean same = true;
		for (ICMRelationship rel : relationships){
			// Enum constants are compared by identity; with a null target every real type differs.
			if (rel.getRelationshipType() != relationshipType){
				same = false;
				break;
			}
		}
		return same;
	}

	private void setValuesFromActionID(IAction action) {
		String id = action.getId();
		int first = StringUtilities.findFirstOf(id, "_");
		// The id is parsed only when its first underscore is at index 16. The text after it must
		// exactly name a RelationshipType constant, or valueOf throws IllegalArgumentException.
		if (first == 16) {
			String enumValue = id.substring(first + 1);
			relationshipType = RelationshipType.valueOf(enumValue);
		}
	}
}
