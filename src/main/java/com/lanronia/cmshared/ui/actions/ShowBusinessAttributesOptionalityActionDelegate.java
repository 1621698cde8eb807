/*
 * Toggle for the decorator display on an entity's attributes. It is enabled only while the
 * attributes are shown and the entity's unique identifier is hidden.
 */
package com.lanronia.cmshared.ui.actions;

import com.lanronia.cmshared.ui.gef.commands.DataElementsDecoratorCommand;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.IAction;

public class ShowBusinessAttributesOptionalityActionDelegate extends BusinessEntityAppearanceToggleActionDelegate {

    /**
     * Snapshot from the last checkAction call. Both flags default to true, which leaves the action
     * disabled until checkAction runs.
     */
    private boolean showBusinessAttributes = true;
    private boolean showBusinessAttributesUniqueIdentifier = true;

	@Override
	protected void checkAction(CMBusinessEntityGM gm, IAction action) {
		action.setChecked(gm.isBusinessAttributesDecoratorVisible());
		showBusinessAttributes = gm.isShowBusinessAttributes();
        // Captured here so that calculateEnabled can read it without access to the model.
        showBusinessAttributesUniqueIdentifier = gm.isUniqueIdentifierVisible();
	}
	
	@Override
	protected Command getToggleCommand(CMBusinessEntityGM gm, IAction action) {
		return new DataElementsDecoratorCommand(gm, true, action.isChecked());
	}

    @Override
    protected boolean calculateEnabled() {
        // Example: attributes shown and identifier hidden gives enabled, provided the base class
        // agrees. If the identifier is visible, the action is disabled whatever the other flags
        // are.
        if (super.calculateEnabled() && showBusinessAttributes && !showBusinessAttributesUniqueIdentifier)
            return true;
        else
            return false;
    }
}
