/*
 * Applies a justification type, read from plug-in configuration data, to the selected graphical
 * models as one command, and shows the action checked when the selected feature store has that
 * same justification.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.JustifyCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;

public class JustifyActionDelegate extends FormattingActionDelegate implements IExecutableExtension
{
	/**
	 * Set once by setInitializationData before the action runs.
	 */
	private int justificationType;

	@Override
	public void run(IAction action)
	{
		ETArrayList<BaseGM> nodeElements = new ETArrayList<BaseGM>(selectedElements, BaseGM.class);
		if (nodeElements.isEmpty())
		{
			return;
		}
		JustifyCommand command = new JustifyCommand(nodeElements, justificationType);
		ETCommandManager.getInstance().execute(command);
		// Refreshes the checked state straight away so the button matches the justification just
		// applied.
		setToggle(action);
	}

	@Override
	protected void setToggle(IAction action)
	{
		if (action.isEnabled())
		{
			action.setChecked(getSelectedFeatureStore().getJustification() == justificationType);
		}
		else
		{
			action.setChecked(false);
		}
	}

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException
	{
		// The data string must be an integer, for example "2" gives 2; anything else throws
		// NumberFormatException.
		justificationType = Integer.parseInt((String) data);
	}

	@Override
	protected boolean isFormatChangeable(EditPart selected)
	{
		// The model is cast to BaseGM, so every selected part is expected to hold one; only models
		// that display the justify feature count as changeable.
		return ((BaseGM) selected.getModel()).isDisplayFeature(FormatFeature.JUSTIFY);
	}
}
