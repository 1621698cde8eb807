package com.lanronia.ui.domain.bp.actions;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.dialogs.MoveLaneDialog;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Delegate for reordering lanes. The current structured selection is converted to a list of IElement items and is
 * then provided to MoveLaneDialog.
 */
public class ReorderLaneDelegate extends ActionDelegate implements IObjectActionDelegate {
    /**
     * Shared empty selection, so currentSelection is never null.
     */
    private static final StructuredSelection EMPTY = new StructuredSelection();

    /**
     * The current selection. Initially empty, it is updated by any calls to
     * {@link #selectionChanged(IAction, ISelection)}.
     */
    private IStructuredSelection currentSelection = EMPTY;

    /**
     * The shell used by our dialogs.
     */
    private Shell shell;

    /**
     * Updates the shell used by our dialogs.
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        // The shell stays null until setActivePart has been called at least once.
        shell = targetPart.getSite().getShell();
    }

    /**
     * Updates the current selection.
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // While the workspace is read-only the action is disabled, and the earlier selection is
        // kept unchanged.
        if (ProductHelper.isWorkspaceReadOnly(this)) {
            action.setEnabled(false);
        }
        else {
            if(selection instanceof IStructuredSelection) {
                currentSelection = (IStructuredSelection)selection;
            } else {
                // Non-structured selections reset to empty, so run then passes an empty list.
                currentSelection = EMPTY;
            }
        }
    }

    /**
     * Executes the delegate.
     */
    public void run(IAction action) {
        // Get the selected items as a list of IElements.
        List<IElement> selectedElements = new ETArrayList(currentSelection.toList(), IElement.class);

        // The dialog receives the elements in selection order, and an empty selection gives it an
        // empty list.
        MoveLaneDialog dialog = new MoveLaneDialog(shell, selectedElements);
        dialog.open();
    }
}
