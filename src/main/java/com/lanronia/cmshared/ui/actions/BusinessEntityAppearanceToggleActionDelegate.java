package com.lanronia.cmshared.ui.actions;

import com.lanronia.cmshared.ui.gef.editparts.CMBusinessEntityPart;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.internal.PluginAction;

/// This class changes the appearance of the business entity on the diagram.
public abstract class BusinessEntityAppearanceToggleActionDelegate extends SelectionAction
		implements IObjectActionDelegate {
	/// Constructs this.
	public BusinessEntityAppearanceToggleActionDelegate() {
		// super requires a part in constructor, but it is not
		// used to do anything. So pass null
		super(null);
	}

	/// Sets the active part.
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/// Runs the action.
	public void run(IAction action) {
		//change visual state of the entity on the active diagram editor
		if (action instanceof PluginAction) {
			// Only a PluginAction supplies the selection; any other action kind does nothing.
			PluginAction pluginaction = (PluginAction) action;
			CompoundCommand cc = new CompoundCommand();

			// Assumes the selection is structured.
			Object [] objs = ((IStructuredSelection) pluginaction.getSelection()).toArray();

			// Parts that are not business entities are skipped. All toggles go into one compound
			// command, so a single undo reverts the whole selection.
			for (Object obj : objs) {
				if (obj instanceof CMBusinessEntityPart) {
					CMBusinessEntityPart editPart = (CMBusinessEntityPart) obj;
					CMBusinessEntityGM gm = (CMBusinessEntityGM) editPart.getGEFModel();
					cc.add(getToggleCommand(gm,action));
				}
			}

			ETCommandManager.getInstance().execute(cc);
		}
	}

	/**
	 * @return the command to be executed.
	 */
	protected abstract Command getToggleCommand(CMBusinessEntityGM gm, IAction action);

	/// Called when the selection changes.
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			Object object = ((IStructuredSelection) selection).getFirstElement();

			if (object instanceof CMBusinessEntityPart) {
				// Only the first selected element decides the action's checked state.
				checkAction((CMBusinessEntityGM) ((CMBusinessEntityPart) object).getGEFModel(), action);
			}
		}

		// Enablement is recomputed even when the selection holds no entity.
		action.setEnabled(calculateEnabled());
	}

	protected abstract void checkAction(CMBusinessEntityGM gm, IAction action);

	protected boolean calculateEnabled() {
		// A read-only workspace disables the action.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			return false;
		}

		return true;
	}
}
