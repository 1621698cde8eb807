/*
 * Direct-edit policy for relationship connection labels. The cell editor's value is passed through
 * the inherited getChangeCommand, which ends up in a ChangeRelationshipLabelCommand named after
 * the label type.
 */
package com.lanronia.cmshared.ui.gef.editpolicies;

import com.lanronia.cmshared.ui.gef.commands.ChangeRelationshipLabelCommand;
import com.lanronia.cmshared.ui.gef.editparts.CMConnectionLabelPart;
import com.lanronia.general.ui.gef.editpolicies.MultipleLabelDirectEP;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.DirectEditRequest;

public class CMRelationshipLabelDirectEP extends MultipleLabelDirectEP<CMConnectionLabelPart> {


    protected Command getDirectEditCommand(DirectEditRequest request) {
		// The cast expects the cell editor to hold a String value.
		String newName = (String) request.getCellEditor().getValue();
		return getChangeCommand(getHost(), newName);
    }
    
    @Override
    protected Command getChangeLabelCommand(String commandName, CMConnectionLabelPart model, String newValue) {
	// The commandName parameter is ignored; the name is "Change " followed by the label type's
	// string.
	String cmdName = "Change " + model.getLabelType().getString();
	return new ChangeRelationshipLabelCommand(cmdName, model, newValue);
    }
}
