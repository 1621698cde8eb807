/*
 * Hands the new-workspace menu entry to a newly created NewWorkspaceAction, which subclasses can
 * replace through getAction. The delegate never disables the action itself; update only ever
 * enables it.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;
import com.lanronia.ui.infrastructure.views.model.NewWorkspaceAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Acts as action delegate for newWorkspace menu action
 */
public class NewWorkspaceActionDelegate implements IWorkbenchWindowActionDelegate, IObjectActionDelegate,
        IViewActionDelegate, IModelEventsActionUpdate {
    private IAction mAction;

    private WorkspaceEventsUpdater workspaceEventsUpdater = new WorkspaceEventsUpdater(this);

    public void dispose() {
        // dispose the events updater (deregister listeners)
        workspaceEventsUpdater.dispose();
    }

    public void init(IWorkbenchWindow window) {
    }

    public void init(IViewPart view) {
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

    public void run(IAction action) {
        NewWorkspaceAction newWorkspaceAction = getAction();
        if (newWorkspaceAction != null) {
            newWorkspaceAction.run();
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {
        // Only stores the proxy; the selection itself never affects whether the action is enabled.
        mAction = action;
    }

    @Override
    public void update() {
        if (mAction != null) {
            // Enabling here is unconditional, with no check for a read-only or missing workspace.
            mAction.setEnabled(true);
        }
    }

    /**
     * @return NewWorkspaceAction that shall be executed
     */
    protected NewWorkspaceAction getAction() {
        // A new instance is created on every run; if an overriding method returns null, run does
        // nothing.
        return new NewWorkspaceAction();
    }
}
