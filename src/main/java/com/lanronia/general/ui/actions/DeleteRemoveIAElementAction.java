package com.lanronia.general.ui.actions;

import com.lanronia.ui.infrastructure.gef.ui.actions.DeleteAction;

import org.eclipse.ui.IWorkbenchPart;

/**
 * Delete action of an impact analysis diagram. The diagram only shows how elements of the model
 * relate, so the selected parts are removed from the diagram and the model elements stay.
 */
public class DeleteRemoveIAElementAction extends DeleteAction
{
	/**
	 * @param part Workbench part that is the parent of this action.
	 */
	public DeleteRemoveIAElementAction(IWorkbenchPart part)
	{
		super(part);
	}

	@Override
	public void run()
	{
		run(false, false);
	}
}
