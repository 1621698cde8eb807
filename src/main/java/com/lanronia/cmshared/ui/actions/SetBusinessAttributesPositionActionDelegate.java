/*
 * Toggle that places an entity's attribute list at the top when checked and at the bottom
 * otherwise. It is enabled only while the entity shows its attributes.
 */
package com.lanronia.cmshared.ui.actions;

import com.lanronia.cmshared.ui.gef.commands.DataElementsPositionCommand;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.IAction;

public class SetBusinessAttributesPositionActionDelegate extends BusinessEntityAppearanceToggleActionDelegate {

    /**
     * Copy of the entity's show flag from the last checkAction call; it is true before any call.
     */
    private boolean showBusinessAttributes = true;

	@Override
	protected void checkAction(CMBusinessEntityGM gm, IAction action) {
		// Checked only when the current position equals TOP; any other value, BOTTOM included,
		// shows as unchecked.
		action.setChecked(gm.getBusinessAttributesPosition() == PositionConstants.TOP);
		showBusinessAttributes = gm.isShowBusinessAttributes();
	}

	@Override
	protected Command getToggleCommand(CMBusinessEntityGM gm, IAction action) {
		// checked selects position code 8, unchecked position code 32
		return new DataElementsPositionCommand(gm, true, action.isChecked() ?
																 PositionConstants.TOP :
																 PositionConstants.BOTTOM);
	}

    @Override
    protected boolean calculateEnabled() {

        // Enabled requires both the base class's answer and the attributes being shown.
        if (super.calculateEnabled() && showBusinessAttributes)
            return true;
        else
        	return false;

    }
}
