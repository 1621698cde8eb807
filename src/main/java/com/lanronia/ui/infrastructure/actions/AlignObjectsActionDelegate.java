/*
 * Serves as a base for actions on the selected graphical edit parts. Each selection change
 * rebuilds the operation set and builds a command through the subclass's createCommand to decide
 * enablement. Running the action builds the command again from the same operation set and passes
 * it to the command manager. A read-only workspace disables the action before the operation set is
 * touched.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;

public abstract class AlignObjectsActionDelegate extends ImportWorkspaceActionDelegate {

	/**
	 * {@link List} of {@link GraphicalEditPart}s
	 */
	protected List<GraphicalEditPart> operationSet;

	public void dispose() {}

	public void init(IWorkbenchWindow aWindow) {}

	public void run(IAction action) {
		// The command is rebuilt here rather than reused from calculateEnabled, so it reflects the
		// operation set left by the latest selection change.
		ETCommandManager.getInstance().execute(createCommand(action));
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			action.setEnabled(false);
			// On this early return the operation set keeps whatever the previous selection
			// produced.
			return;
		}
		initializeOperationSet(selection);
		action.setEnabled(calculateEnabled(action));
	}
	
	/**
	 * Collects the selected {@link GraphicalEditPart}s into the operation set.
	 */
	@SuppressWarnings("unchecked")
	protected void initializeOperationSet(ISelection selection) {
		// Any selection that is not structured leaves an empty list rather than null, so callers
		// can test isEmpty directly.
		operationSet = Collections.EMPTY_LIST;
		if (selection instanceof IStructuredSelection) {
			operationSet = new ArrayList<GraphicalEditPart>();
			for (Object o : ((IStructuredSelection) selection).toList()) {
				if(o instanceof GraphicalEditPart) {
					operationSet.add((GraphicalEditPart)o);
				}
			}
			return;
		}
	}
	
	protected boolean calculateEnabled(IAction action) {
		Command command = createCommand(action);
		// A null command counts as disabled, so createCommand may return null when there is
		// nothing to align.
		if (command == null || !command.canExecute()) {
			return false;
		}
		return true;
	}
	protected abstract Command createCommand(IAction action);
}
