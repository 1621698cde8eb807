/*
 * Toggle that shows or hides the unique identifier on an entity. Its check mark mirrors the
 * entity's current setting, and it is enabled only while the entity shows its business attributes.
 */
package com.lanronia.cmshared.ui.actions;

import com.lanronia.cmshared.ui.gef.commands.SetBusinessEntityUniqueIdentifierVisibleCommand;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.IAction;

public class ShowBusinessAttributesUniqueIdentifierActionDelegate extends BusinessEntityAppearanceToggleActionDelegate {

    /**
     * Copy of the entity's show flag from the last checkAction call; it is true before any call.
     */
    private boolean showBusinessAttributes = true;

	@Override
	protected void checkAction(CMBusinessEntityGM gm, IAction action) {
		action.setChecked(gm.isUniqueIdentifierVisible());
		showBusinessAttributes = gm.isShowBusinessAttributes();
	}

	@Override
	protected Command getToggleCommand(CMBusinessEntityGM gm, IAction action) {
		// The new visibility is the action's checked state after the click.
		return new SetBusinessEntityUniqueIdentifierVisibleCommand(gm, action.isChecked());
	}

    @Override
    protected boolean calculateEnabled() {

        // Enabled requires both the base class's answer and the attributes being visible.
        if (super.calculateEnabled() && showBusinessAttributes)
            return true;
        else
        	return false;
    }
}
