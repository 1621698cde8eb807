package com.lanronia.ui.infrastructure.actions;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.StrikeoutCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;

import org.eclipse.jface.action.IAction;

/**
 * An action to toggle strikeout on the selected elements.
 */
public class StrikeoutActionDelegate extends FormattingActionDelegate {
	public StrikeoutActionDelegate() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// The selection is passed as an ETArrayList typed to BaseGM. No empty-selection check is
		// made before the command runs.
		StrikeoutCommand command = new StrikeoutCommand(new ETArrayList(selectedElements, BaseGM.class));
		ETCommandManager.getInstance().execute(command);
	}
	
	/**
	 * Set the toggle button from the strikeout state of the selected feature store,
	 * or unchecked if the action is disabled.
	 */
	protected void setToggle(IAction action) {
		// The checked state follows the feature store only while enabled, so a disabled button
		// never shows as checked.
		if (action.isEnabled()) {
			action.setChecked(this.getSelectedFeatureStore().isStrikeout());
		} else {
			action.setChecked(false);
		}
	}
}
