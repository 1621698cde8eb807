/*
 * Runs a bold command over the selected graphical model elements through the command manager and
 * sets the action's check mark from the selection's format store.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.BoldCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeatureStore;

import org.eclipse.jface.action.IAction;

public class BoldActionDelegate
	extends FormattingActionDelegate {

	public void run(IAction action) {
		// An empty selection creates no command.
		if (selectedElements.isEmpty()) {
			return;
		}
		BoldCommand command = new BoldCommand(new ETArrayList(selectedElements, BaseGM.class));
		ETCommandManager.getInstance().execute(command);
	}

	protected void setToggle(IAction action) {
		if (action.isEnabled()) {
			FormatFeatureStore featureStore = getSelectedFeatureStore();
			// A null feature store leaves the action unchecked instead of failing.
			if (featureStore != null) {
				action.setChecked(getSelectedFeatureStore().isBold());
			}
			else {
				action.setChecked(false);
			}
		}
		else {
			action.setChecked(false);
		}
	}
}
