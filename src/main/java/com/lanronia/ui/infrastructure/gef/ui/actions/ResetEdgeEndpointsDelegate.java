/*
 * Object-contribution delegate that resets the endpoints of the selected connections through one
 * undoable command. selectionChanged stores the selected parts and setActivePart stores the owning
 * part; run passes both to a ResetEdgeEndpointCommand executed by the shared ETCommandManager.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.support.diagram.commands.ResetEdgeEndpointCommand;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class ResetEdgeEndpointsDelegate implements IObjectActionDelegate {
	/**
	 * Taken from toList() without checking element types.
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
		// An empty or unset selection makes run a no-op.
		if (hasSelectedParts()) {
            ResetEdgeEndpointCommand command = new ResetEdgeEndpointCommand(targetPart, mParts);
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
		// A read-only workspace disables the action and returns before mParts is updated.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			action.setEnabled(false);
			return;
		}
		
		// Any other selection type keeps the last structured selection.
		if (selection instanceof IStructuredSelection) {
			mParts = ((IStructuredSelection) selection).toList();
		}
	}
}
