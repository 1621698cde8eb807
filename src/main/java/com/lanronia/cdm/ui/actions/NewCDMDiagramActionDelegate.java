/*
 * Drives creation of a CDM diagram. The action is offered only with a current workspace, outside
 * the community edition, and while a CDM model is open. It reuses one dialog set to the CDM
 * diagram kind, and each run gets fresh diagram-and-namespace details plus a command that creates
 * and opens the diagram.
 */
package com.lanronia.cdm.ui.actions;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.CreateDiagramAndNamespaceInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.dialogs.NewDiagramDialog;
import com.lanronia.ui.infrastructure.gef.ui.actions.NewDiagramActionDelegate;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateAndOpenDiagramCommand;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * New Diagram action
 *
 */
public class NewCDMDiagramActionDelegate extends NewDiagramActionDelegate
{

	@Override
	protected boolean isActionEnabled() 
	{
        // The checks run in order and stop at the first failure, so the open-model scan runs only
        // after workspace and edition pass.
        if (!ProductHelper.hasCurrentWorkspace()) {
            return false;
        }
        if (UIProductLevelValidator.isCommunity()) {
            return false;
        }
        
        return UiProductHelper.anyOpenModels(Nature.CDM);
	}	
	
    /**
     * Created on first use and kept for the life of this delegate, so later runs reuse the same
     * dialog and its preset kind.
     */
    private NewDiagramDialog dialog;
    
    @Override
	protected NewDiagramDialog getDialog()
    {
        if (dialog == null)
        {
            // The shell comes from whichever workbench window is active at the first call; it is
            // not looked up again afterwards.
            Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

            dialog = new NewDiagramDialog(shell);
            dialog.setDiagramKind(DiagramKind.CDM_DIAGRAM);
        }
        return dialog;
    }

    @Override
	protected CreateAndOpenDiagramCommand getCreateAndOpenDiagramCommand(BasicDiagramInfo details, String name) {
        return new CreateAndOpenDiagramCommand(details, name);
    }

    @Override
	protected BasicDiagramInfo getDetails() {
        return new CreateDiagramAndNamespaceInfo();
    }
}
