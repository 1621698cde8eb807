/*
 * Toggle that shows or hides an entity's business attributes; it is checked while the entity
 * currently shows them.
 */
package com.lanronia.cmshared.ui.actions;

import com.lanronia.cmshared.ui.gef.commands.ShowBusinessAttributesCommand;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.IAction;

public class ShowBusinessAttributesActionDelegate extends BusinessEntityAppearanceToggleActionDelegate {

	@Override
	protected void checkAction(CMBusinessEntityGM gm, IAction action) {
		action.setChecked(gm.isShowBusinessAttributes());
	}

	@Override
	protected Command getToggleCommand(CMBusinessEntityGM gm, IAction action) {
		// The command receives the checked state after the click.
		return new ShowBusinessAttributesCommand(gm, true, action.isChecked());
	}
}
