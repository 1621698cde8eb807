package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.commands.BringToFrontCommand;
import com.lanronia.ui.infrastructure.gef.commands.SendToBackCommand;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.INonStackableEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This delegate implements the layer commands ("Bring To Front" and "Send To Back").
 *
 */
public class LayerActionDelegate implements IWorkbenchWindowActionDelegate
{

	/**
	 * Matched against the action id; any id other than BRING_TO_FRONT is treated as send to back.
	 */
	public static final String BRING_TO_FRONT = "bringToFront";
	public static final String SEND_TO_BACK = "sendToBack";

	/**
	 * @see IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose()
	{

	}

	/**
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow aWindow)
	{

	}

	/**
	 * Rebuilt on every selection change; run works on whatever the last selection collected.
	 */
	private ArrayList<NodePart> selectedElements;

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action)
	{
		// The mnemonic marker is stripped for the command label, so "&Bring To Front" becomes
		// "Bring To Front".
		String label = action.getText().replace("&", "");
		CompoundCommand cmd = new CompoundCommand(label);
		// One layer command per collected node, all grouped under the action's label.
		for (NodePart element : this.selectedElements)
		{
			if (isSendToFront(action))
			{
				cmd.add(new BringToFrontCommand(element));
			}
			else
			{
				cmd.add(new SendToBackCommand(element));
			}
		}
		ETCommandManager.getInstance().execute(cmd);
	}

	/**
	 * Determines if the action was a "Send To Back" or a "Bring To Front" command.
	 * @param action
	 * @return <code>true</code> if the layer action is "Bring To Front", otherwise <code>false</code>.
	 */
	private boolean isSendToFront(IAction action)
	{
		return action.getId().equals(BRING_TO_FRONT);
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		// Collect the stackable nodes from the selection, including the visible stackable
		//	children of selected groups.
		this.selectedElements = new ArrayList<NodePart>();
		boolean enable = false;
		// A read-only workspace disables the action and leaves the collected list empty.
		if (ProductHelper.isWorkspaceReadOnly(this))
		{
			action.setEnabled(enable);
			return;
		}
		if (selection instanceof IStructuredSelection)
		{
			for (Object element : ((IStructuredSelection) selection).toList())
			{
				if ((element instanceof NodePart) && !(element instanceof INonStackableEditPart))
				{
					// A stackable node is added directly.
					this.selectedElements.add((NodePart) element);
					enable = true;
				}
				else if (element instanceof EAGroupPart)
				{
					// For a group, add the visible stackable nodes among its children.
					List<EditPart> children = ((EAGroupPart) element).getGroupChildParts();
					for (EditPart child : children)
					{
						// Hidden group children are skipped; visibility is not checked for
						// directly selected nodes.
						if ((child instanceof NodePart) && !(child instanceof INonStackableEditPart) && (((NodePart) child).isVisible()))
						{
							this.selectedElements.add((NodePart) child);
							enable = true;
						}
					}
				}
			}
		}
		// Enabled only if at least one stackable node was collected.
		action.setEnabled(enable);
	}
}
