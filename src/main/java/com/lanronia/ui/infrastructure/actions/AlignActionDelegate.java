/*
 * Applies an alignment type, read from plug-in configuration data, to the selected graphical model
 * elements through the command manager. It then sets the action's check mark from the selection's
 * format store. isFormatChangeable answers true only for elements that display the align feature
 * and allow vertical alignment.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.AlignCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;

public class AlignActionDelegate
	extends FormattingActionDelegate
	implements IExecutableExtension {

	private int alignmentType;

	public void run(IAction action) {
		ETArrayList nodeElements = new ETArrayList(selectedElements, BaseGM.class);
		// When the filtered list is empty the run ends without creating a command or changing the
		// check mark.
		if (nodeElements.isEmpty()) {
			return;
		}
		AlignCommand command = new AlignCommand(nodeElements, alignmentType);
		ETCommandManager.getInstance().execute(command);
		setToggle(action);
	}

	protected void setToggle(IAction action) {
		if (action.isEnabled()) {
			// The action is checked only when the store's alignment equals this delegate's
			// configured type, for example store alignment 2 against alignmentType 2.
			action.setChecked(getSelectedFeatureStore().getAlignment() == alignmentType);
		}
		else {
			action.setChecked(false);
		}
	}

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		// The configuration data must be a String holding an integer. A non-String value fails the
		// cast, and a null or non-numeric string makes parseInt throw NumberFormatException.
		alignmentType = Integer.parseInt((String) data);
	}

	protected boolean isFormatChangeable(EditPart selected) {
		if (((BaseGM) selected.getModel()).isDisplayFeature(FormatFeature.ALIGN) && ((BaseGM) selected.getModel()).isEnableVerticalAlignment()) {
			return true;
		}
		return false;
	}
}
