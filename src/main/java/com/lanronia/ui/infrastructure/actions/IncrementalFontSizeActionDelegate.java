/*
 * Changes the font size of every selected graphical model by one point, up or down depending on
 * which action fired. One FontSizeCommand per model is gathered into a single compound command and
 * executed through the command manager, so the whole change undoes as one step.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.FontSizeCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.FontData;

public class IncrementalFontSizeActionDelegate extends FormattingActionDelegate
{
	private static final String INCREASE_FONT_ID = "increaseFontAction"; //$NON-NLS-1$

	@Override
	public void run(IAction action)
	{
		int sizeChange = getSizeChange(action);
		CompoundCommand fontSizeCommand = new CompoundCommand();
		ETArrayList<BaseGM> selectedItemList = new ETArrayList<BaseGM>(selectedElements, BaseGM.class);
		for (BaseGM gm : selectedItemList)
		{
			FontData fontData = gm.getFeatureStore().getFontData(FormatFeature.FONT);
			// For example, a 10-point font with the increase action becomes 11, passed on as the
			// string "11".
			int height = fontData.getHeight() + sizeChange;
			FontSizeCommand command = new FontSizeCommand(gm, Integer.toString(height));
			fontSizeCommand.add(command);
		}
		ETCommandManager.getInstance().execute(fontSizeCommand);
	}

	/**
	 * Size steps have no checked state, so there is nothing to toggle.
	 */
	@Override
	protected void setToggle(IAction action)
	{

	}

	private int getSizeChange(IAction action)
	{
		String actionID = action.getId();
		// Any other ID, including the decrease action, gives -1.
		if (actionID.equals(INCREASE_FONT_ID))
		{
			return 1;
		}
		return -1;
	}
}
