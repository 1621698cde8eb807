package com.lanronia.ui.domain.bp.actions;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.ui.domain.bp.dialogs.NewBPWorkspaceDialog;
import com.lanronia.ui.infrastructure.dialogs.NewDiagramDialog;
import com.lanronia.ui.infrastructure.dialogs.NewWorkspaceDialog;
import com.lanronia.ui.infrastructure.views.model.NewWorkspaceAction;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Implementation of the new BP workspace action. It uses the new BP workspace dialog.
 */
public class NewBPWorkspaceAction extends NewWorkspaceAction {
    /**
     * Create the new workspace dialog
     * 
     * @return The new Dialog for this action
     */
    protected NewWorkspaceDialog getDialog() {
        // Requires an active workbench window, and the dialog is parented to its shell.
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        return new NewBPWorkspaceDialog(shell);
    }

    /**
     * If CDM diagram, then behave as usual, else create BP default diagram
     * @param product The current product.
     * @param wsDialog The workspace dialog.
     * @param project The new project.
     */
    @Override
    protected void createDiagram(ICoreProduct product, NewWorkspaceDialog wsDialog, IProject project) {
        NewDiagramDialog diagram = wsDialog.getDiagramDialog();

        // Nothing happens when no project was created or the user left diagram creation unchecked.
        if((project == null) || !diagram.isCreateDiagramSelected())
            return;

        // CDM diagrams take the inherited path. Every other kind is created by the BP diagram
        // delegate inside the new project, using the settings from the workspace dialog.
        if(diagram.getDiagramKind() == DiagramKind.CDM_DIAGRAM) {
            super.createDiagram(product, wsDialog, project);
        } else {
            NewBPDiagramActionDelegate action = new NewBPDiagramActionDelegate();
            action.setDialog(diagram);
            action.setNamespace(project);
            action.runSilent();
        }
    }
}
