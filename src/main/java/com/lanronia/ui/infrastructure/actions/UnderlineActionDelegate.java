package com.lanronia.ui.infrastructure.actions;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.UnderlineCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;

import org.eclipse.jface.action.IAction;

public class UnderlineActionDelegate extends FormattingActionDelegate {
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// An empty selection returns early, so no command is executed for it.
		if (selectedElements.isEmpty())
			return;

		UnderlineCommand command = new UnderlineCommand(new ETArrayList(selectedElements, BaseGM.class));
		ETCommandManager.getInstance().execute(command);
	}
	
	/**
	 * Set the toggle button from the underline state of the selected feature store,
	 * or unchecked if the action is disabled.
	 */
	protected void setToggle(IAction action) {
		// The checked state follows the feature store only while enabled, so a disabled button
		// never shows as checked.
		if (action.isEnabled()) {
			action.setChecked(this.getSelectedFeatureStore().isUnderline());
		} else {
			action.setChecked(false);
		}
	}
}
