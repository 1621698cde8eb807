/*
 * Retarget action sharing FitToPageAction's id and label, letting the active part supply the
 * handler.
 */
package com.lanronia.ui.infrastructure.actions;

import org.eclipse.ui.actions.RetargetAction;

public class FitToPageRetargetAction extends RetargetAction
{

	public FitToPageRetargetAction()
	{
		super(FitToPageAction.ID, FitToPageAction.LABEL);
	}
}
