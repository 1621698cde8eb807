/*
 * Lets the user create a DesignCenter project: run opens a dialog and, on OK, builds a
 * CreateProjectCommand from the entered name and description plus the default packages, then
 * executes it through the command manager. Enablement is tracked through two fields:
 * selectionChanged caches the action only while a workspace is current, and update recomputes the
 * workspace state and pushes it to any cached action. The WorkspaceEventsUpdater built in the
 * constructor is handed this delegate and released in dispose.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateProjectCommand;
import com.lanronia.infrastructure.workspacemanagement.designcenter.DesignCenterHelper;
import com.lanronia.ui.infrastructure.dialogs.NewReferenceObjectProjectDialog;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Creates a DesignCenter project with the default packages, enabled only while a workspace is
 * current.
 */
public class NewReferenceObjectProjectActionDelegate implements IWorkbenchWindowActionDelegate, IObjectActionDelegate, IModelEventsActionUpdate
{
    /**
     * Null until a selection arrives while a workspace is current; update and isEnabled act on it
     * only when set.
     */
    private IAction  mAction;
    /**
     * Last workspace state seen by update; false until update first runs.
     */
    private boolean  mState      = false;
    
    private WorkspaceEventsUpdater workspaceEventsUpdater;

    public NewReferenceObjectProjectActionDelegate()
    {
    	// The updater gets this delegate as its IModelEventsActionUpdate.
    	workspaceEventsUpdater = new WorkspaceEventsUpdater(this);
    }
    
    public void dispose()
    {
    	// Releases the updater created in the constructor.
    	workspaceEventsUpdater.dispose();
    }
    
    public void init(IWorkbenchWindow w)
    {

    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart)
    {

    }

    public void selectionChanged(IAction action, ISelection selection)
    {
        // The action is cached only while a workspace exists; until the next selection, update
        // cannot enable it.
        mAction = null;

        if (ProductHelper.hasCurrentWorkspace())
        {
            mAction = action;
        }

        action.setEnabled((mAction != null));
    }

    public void run(IAction action)
    {
        Shell shell = PlatformUI.getWorkbench()
                                .getActiveWorkbenchWindow()
                                .getShell();
        NewReferenceObjectProjectDialog projectDialog = new NewReferenceObjectProjectDialog(shell);
        int dialogOpen = projectDialog.open();
        // Cancel or close returns something other than OK, so nothing is created.
        if (dialogOpen == Window.OK)
        {
            String projectName = projectDialog.getProjectName();
            String description = projectDialog.getDescription();

            List<String> packs = DesignCenterHelper.getDefaultPackages();

            // The project goes into the current workspace with the name from the dialog.
            CreateProjectCommand command = new CreateProjectCommand(ProductHelper.getWorkspace(),
                                                                    projectName, ProjectType.DesignCenter);
            // Description and default packages are set on the command before it is executed.
            command.setDescription(description);
            command.setPackages(packs);

            ETCommandManager.getInstance().execute(command);
        }
    }

    public void update()
    {
        // Recomputed on every call, even when no action is cached, so isEnabled can fall back to
        // it.
        mState = ProductHelper.hasCurrentWorkspace();
		
        if (mAction != null)
        {
            mAction.setEnabled(mState);
        }
    }
    
    public boolean isEnabled()
    {
        // The last state from update is used only when no action is cached; otherwise the action's
        // own enabled flag wins.
        boolean retVal = mState;
        
        if (mAction != null)
        {
            retVal = mAction.isEnabled();
        }
        
        return retVal;
    }
}
