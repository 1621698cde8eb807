package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;
import com.lanronia.ui.infrastructure.support.diagram.commands.SetEdgeRouterCommand;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Sets the router type on all the selected edges. The action is checked when the router of the first selected
 * edge matches the action's router.
 */
public class SelectedEdgeRerouteDelegate implements IObjectActionDelegate {
	/**
	 * Elements are assumed to be ConnectableConnectionPart; the selection is cast without
	 * checking.
	 */
	private List<ConnectableConnectionPart> mParts;
	private IAdaptable targetPart;
	private RouterType router;

	public SelectedEdgeRerouteDelegate() {
		// Intentional
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction,
	 * org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		setTargetPart(targetPart);
		// The router is derived from the action id.
		router = RouterType.valueOfActionId(action.getId());
	}

	/**
	 * Set the targetPart passed to the router command. This is called by setActivePart
	 * 
	 * @param targetPart
	 */
	public void setTargetPart(IAdaptable targetPart) {
		this.targetPart = targetPart;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		if (hasSelectedParts()) {
			router = RouterType.valueOfActionId(action.getId());
			if (router == RouterType.NULL) {
				return;
			}

			// Nothing changes when every selected edge already uses this router.
			if (allPartsUseRouter(router)) {
				return;
			}

			SetEdgeRouterCommand command = new SetEdgeRouterCommand(targetPart, router, mParts);
			ETCommandManager.getInstance().execute(command);
		}
	}

	private boolean allPartsUseRouter(RouterType type) {
		for (ConnectableConnectionPart part : mParts) {
			if (type != part.getConnectionGM().getRouterType()) {
				return false;
			}
		}
		return true;
	}

	private boolean hasSelectedParts() {
		if (mParts != null && !mParts.isEmpty()) {
			return true;
		}
		return false;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			// A selection that is not structured leaves the previous parts in place.
			mParts = ((IStructuredSelection) selection).toList();
		}

		// Checked and enabled state stay unchanged until a router is known and parts are selected.
		if (router != null && action != null && hasSelectedParts()) {
			// Router types are compared through toString.
			if (router.toString().equals(mParts.get(0).getConnectionGM().getRouterType().toString())) {
				action.setChecked(true);
			} else {
				action.setChecked(false);
			}

			if (ProductHelper.isWorkspaceReadOnly(this)) {
				action.setEnabled(false);
				return;
			}

			action.setEnabled(true);
		}
	}

}
