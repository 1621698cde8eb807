package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Action delegate for grid features.
 */
public abstract class GridActionDelegate implements IWorkbenchWindowActionDelegate {

	/**
	 * Recomputed on every selection change outside read-only mode. It is null when the first
	 * selected element is not a BasePart.
	 */
	private DiagramGM diagramGM;

	/**
	 * Returns the diagram GM the action should set the property on or null if no diagram is selected.
	 * 
	 * @return
	 */
	protected DiagramGM getDiagramGM() {
		return diagramGM;
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		// nothing to dispose.
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		// nothing to init
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// In a read-only workspace only enablement changes. diagramGM and the checked state keep
		// their previous values.
		if(ProductHelper.isWorkspaceReadOnly(this))
		{
			action.setEnabled(false);
		}
		else
		{
			setDiagramEditor(selection);
			// isChecked runs after diagramGM is set for this selection, so subclasses may read
			// getDiagramGM, which can be null.
			action.setChecked(isChecked());
			action.setEnabled(getDiagramGM() != null);
		}
	}

	/**
	 * Should return true if the action is checked.
	 * 
	 * @return
	 */
	protected abstract boolean isChecked();

	/**
	 * Takes care of setting the diagram editor from the given selection.
	 * 
	 * @param selection
	 */
	private void setDiagramEditor(ISelection selection) 
	{
		// Cleared first, so a non-matching selection leaves no diagram from an earlier selection.
		diagramGM = null;

		if (!(selection instanceof IStructuredSelection)) 
		{
			return;
		}

		Object element = ((IStructuredSelection) selection).getFirstElement();
		if (!(element instanceof BasePart)) 
		{
			return;
		}

		// Targets the diagram that owns the first selected part, not the part itself.
		diagramGM = ((BasePart) element).getDiagramPart().getModel();
	}

}
