/*
 * Validates the current diagram and then opens the validation log view. The action is enabled only
 * when an active diagram is a BP diagram, the validator is not busy, project validation is
 * switched on and the first selected element is a BasePart. The other delegate hooks are empty.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ValidateDiagramDelegate implements IObjectActionDelegate,
        IWorkbenchWindowActionDelegate {

    public void run(IAction action) {
        // Validation runs before the view opens, so the log view is shown after the results are
        // produced.
        DiagramValidator.getInstance().validateCurrentDiagram();
        showValidationLogView();
    }

    public void showValidationLogView() {
        IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // With no active workbench window, the view is simply not opened.
        if (activeWorkbenchWindow != null) {
            try {
                activeWorkbenchWindow.getActivePage()
                        .showView("com.lanronia.ui.infrastructure.validation.ETValidationLogView");
            } catch (PartInitException e) {
            }
        }
    }

    public void setActivePart(IAction action, IWorkbenchPart part) {

    }

    public void selectionChanged(IAction action, ISelection selection) {
        // Enablement is recomputed on every selection change, purely from ifDiagramAvailable.
        if (!ifDiagramAvailable(selection)) {
            action.setEnabled(false);
        } else {
            action.setEnabled(true);
        }
    }

    public void dispose() {

    }

    public void init(IWorkbenchWindow window) {

    }

    @SuppressWarnings("deprecation")
    private boolean ifDiagramAvailable(ISelection selection) {

        // Each check that fails returns false, so every later check can assume an active diagram
        // exists.
        if (DiagramHelper.getActiveDiagram() == null) return false;
        if (DiagramValidator.getInstance().isBPDiagram()) {
            if (DiagramValidator.getInstance().isBusy()) return false;
            // With validation switched off for the project there is nothing to validate, so the
            // action stays disabled.
            if (DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.NoValidation) {
                return false;
            }
            if (!(selection instanceof IStructuredSelection)) return false;
            Object element = ((IStructuredSelection) selection).getFirstElement();
            // Only a selection whose first element is a diagram edit part enables the action; an
            // empty selection yields a null element and fails here.
            if (!(element instanceof BasePart)) return false;
            return true;
        } else
            return false;
    }
}
