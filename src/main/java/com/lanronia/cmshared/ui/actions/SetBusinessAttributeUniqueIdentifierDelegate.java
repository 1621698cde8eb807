/*
 * Context-menu delegate that marks or unmarks the selected business attributes as unique
 * identifiers. selectionChanged collects the attributes and checks the action only when every one
 * of them is already a unique identifier. run applies the action's new checked state to each
 * attribute through one compound command.
 */
package com.lanronia.cmshared.ui.actions;

import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.ui.commands.SetBusinessAttributeUniqueIdentifierCommand;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessAttributePart;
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

public class SetBusinessAttributeUniqueIdentifierDelegate implements IObjectActionDelegate {

	private List<ICMBusinessAttribute> attributes = new ArrayList<ICMBusinessAttribute>();

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}
	
	@Override
	public void run(IAction action) {
		// Holds the checked state after the click, so both checking and unchecking produce
		// commands.
		boolean unique = false;
		CompoundCommand cmd = new CompoundCommand("Change Unique Identifier");
		if (action.isChecked()){
			unique = true;
		}
		for (ICMBusinessAttribute attr : attributes){
			Command command = new SetBusinessAttributeUniqueIdentifierCommand(attr, unique);
			cmd.add(command);
			}
		// Execution is skipped only when no attributes are selected.
		if (cmd.getCommands().size() > 0)
			ETCommandManager.getInstance().execute(cmd);
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		attributes.clear();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			for (Iterator iter = structuredSelection.iterator(); iter.hasNext();) {
				Object obj = iter.next();
				if (obj instanceof CMBusinessAttributePart) {
					ICMBusinessAttribute attribute = (ICMBusinessAttribute) ((CMBusinessAttributePart) obj).getAdapter(ICMBusinessAttribute.class);
					attributes.add(attribute);
				}
			}
			// An empty list gives true, so the action shows as checked.
			action.setChecked(areAllUnique());
		}
		// This method only disables the action; it never enables it.
		if (ProductHelper.isWorkspaceReadOnly(this))
			action.setEnabled(false);
	}

	/**
	 * Returns false at the first attribute that is not a unique identifier; same holds the
	 * all-unique result.
	 */
	private boolean areAllUnique() {
		boolean same = true;
		for (ICMBusinessAttribute attr : attributes){
			if (!attr.isUniqueIdentifier()){
				same = false;
				break;
			}
		}
		return same;
	}
}
