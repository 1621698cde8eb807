/*
 * Object-contribution delegate that removes the bend points of the selected connections through
 * one undoable command. selectionChanged stores the selected connection parts and setActivePart
 * stores the part they belong to; run hands both to a RemoveEdgeBendPointsCommand on the shared
 * ETCommandManager.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.support.diagram.commands.RemoveEdgeBendPointsCommand;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class RemoveEdgeBendPointsDelegate implements IObjectActionDelegate {
	/**
	 * Filled from toList() without a type check, so it holds whatever the structured selection
	 * contains.
	 */
	private List<ConnectableConnectionPart> mParts;
	private IAdaptable targetPart;
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		setTargetPart(targetPart);
	}

	public void setTargetPart(IAdaptable targetPart) {
		this.targetPart = targetPart;		
	}

	public void run(IAction action) {
		// With no stored selection, run does nothing and no command is created.
		if (hasSelectedParts()) {
            RemoveEdgeBendPointsCommand command = new RemoveEdgeBendPointsCommand(targetPart, mParts);
			ETCommandManager.getInstance().execute(command);
		}
	}

	private boolean hasSelectedParts() {
		if (mParts == null || mParts.isEmpty()) {
			return false;
		}

		return true;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// In a read-only workspace the action is disabled and the earlier mParts is kept
		// unchanged.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			action.setEnabled(false);
			return;
		}
		
		// A selection that is not structured also leaves the earlier mParts in place.
		if (selection instanceof IStructuredSelection) {
			mParts = ((IStructuredSelection) selection).toList();
		}
	}
}
