/*
 * Applies italic to the selected elements' graphical models as one ItalicCommand, and while
 * enabled shows the action checked when the selected feature store is italic.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.ItalicCommand;

import org.eclipse.jface.action.IAction;

public class ItalicActionDelegate extends FormattingActionDelegate
{
	@Override
	public void run(IAction action)
	{
		if (selectedElements.isEmpty())
		{
			return;
		}
		ItalicCommand command = new ItalicCommand(getElementGMs());
		ETCommandManager.getInstance().execute(command);
	}

	@Override
	protected void setToggle(IAction action)
	{
		if (action.isEnabled())
		{
			action.setChecked(getSelectedFeatureStore().isItalic());
		}
		else
		{
			// A disabled action is shown unchecked.
			action.setChecked(false);
		}
	}
}
