package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.editparts.Expander;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.model.ExpansionState;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Checked action "Show Expanded" on a selected expandable node: run expands a collapsed node and
 * collapses an expanded one through the node's Expander. The action is checked while the node is
 * expanded, and enabled only for a single selected expandable node in a writable workspace.
 */
public class ShowExpandedNodeActionDelegate implements IObjectActionDelegate
{
	private EditPart expandablePart;

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		// The selection arrives through selectionChanged.
	}

	public void run(IAction action)
	{
		if (expandablePart != null)
		{
			createExpander(expandablePart, getExpandableGM()).toggleExpansionState();
			updateActionState(action);
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		expandablePart = null;
		if (selection instanceof IStructuredSelection && ((IStructuredSelection)selection).size() == 1)
		{
			Object selected = ((IStructuredSelection)selection).getFirstElement();
			if (selected instanceof EditPart && ((EditPart)selected).getModel() instanceof ExpandableGM)
			{
				expandablePart = (EditPart)selected;
			}
		}
		action.setEnabled(expandablePart != null && !ProductHelper.isWorkspaceReadOnly(this));
		if (expandablePart != null)
		{
			updateActionState(action);
		}
		else
		{
			action.setChecked(false);
		}
	}

	/**
	 * Subclasses give the expander for their kind of node.
	 */
	protected Expander createExpander(EditPart editPart, ExpandableGM gm)
	{
		return new Expander(editPart, gm);
	}

	protected void updateActionState(IAction action)
	{
		action.setChecked(getExpandableGM().getExpansionState() == ExpansionState.EXPANDED);
	}

	protected EditPart getExpandablePart()
	{
		return expandablePart;
	}

	private ExpandableGM getExpandableGM()
	{
		return (ExpandableGM)expandablePart.getModel();
	}
}
