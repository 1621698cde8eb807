/*
 * Context-menu delegate that sets the data type of every selected business attribute, with the
 * target type taken from the action id. selectionChanged rebuilds the attribute list from the
 * current selection and checks the action when all of those attributes already have that type. run
 * turns the list into one compound command and hands it to the shared command manager, so the
 * whole batch is one step. run relies on selectionChanged having filled both fields first.
 */
package com.lanronia.cmshared.ui.actions;

import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.ui.commands.SetBusinessAttributeDatatypeCommand;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessAttributePart;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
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

public class SetBusinessAttributeDatatypeDelegate implements IObjectActionDelegate {

	/**
	 * Rebuilt on every selection change and holds only the attributes adapted from attribute edit
	 * parts.
	 */
	private List<ICMBusinessAttribute> attributes = new ArrayList<ICMBusinessAttribute>();
	/**
	 * Stays null until an id of the expected shape is parsed, and otherwise keeps its last value.
	 */
	private DataTypeEnum type;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	@Override
	public void run(IAction action) {
		CompoundCommand cmd = new CompoundCommand("Change Data Type");
		// Only a checked action produces commands; unchecking leaves the compound empty, so
		// nothing runs.
		if (action.isChecked()) {
			for (ICMBusinessAttribute attr : attributes) {
				Command command = new SetBusinessAttributeDatatypeCommand(attr, type);
				cmd.add(command);
			}
		}
		if (cmd.getCommands().size() > 0) {
			ETCommandManager.getInstance().execute(cmd);
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Cleared before the instanceof check, so a non-structured selection leaves the list empty
		// and the check mark unchanged.
		attributes.clear();
		if (selection instanceof IStructuredSelection) {
			setValuesFromActionID(action);
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			for (Iterator iter = structuredSelection.iterator(); iter.hasNext();) {
				Object obj = iter.next();
				if (obj instanceof CMBusinessAttributePart) {
					ICMBusinessAttribute attribute = (ICMBusinessAttribute) ((CMBusinessAttributePart) obj).getAdapter(ICMBusinessAttribute.class);
					attributes.add(attribute);
				}
			}
			// An empty list counts as all the same type, so the action then shows as checked.
			action.setChecked(areAllOfSameDatatype());
		}
		// This method only ever disables the action; it never sets it enabled.
		if (ProductHelper.isWorkspaceReadOnly(this))
			action.setEnabled(false);

	}

	private boolean areAllOfSameDatatype() {
		boolean same = true;
		for (ICMBusinessAttribute attr : attributes) {
			// Enum constants are compared by identity; a null type never equals a real attribute
			// type.
			if (attr.getDataType() != type) {
				same = false;
				break;
			}
		}
		return same;
	}

	private void setValuesFromActionID(IAction action) {
		String id = action.getId();
		int first = StringUtilities.findFirstOf(id, "_");
		// The id is parsed only when its first underscore is at index 8. The text after it must
		// match a DataTypeEnum constant name exactly, or valueOf throws IllegalArgumentException.
		if (first == 8) {
			String enumValue = id.substring(first + 1);
			type = DataTypeEnum.valueOf(enumValue);
		}
	}
}
