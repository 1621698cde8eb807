/*
 * Forwards workspace lifecycle events to an action's update() so that the action's state follows
 * the workspace. The constructor registers the instance with the shared workspace event dispatcher
 * and dispose() revokes it, so every instance has to be disposed to stop receiving events. Close,
 * create, open and save events all lead to the same update call.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;

import org.eclipse.ui.services.IDisposable;

public class WorkspaceEventsUpdater extends WorkspaceEventsAdapter implements IDisposable {

    private final IModelEventsActionUpdate updatable;

    public WorkspaceEventsUpdater(IModelEventsActionUpdate updatable) {
        this.updatable = updatable;
        WorkspaceEventDispatcher.INSTANCE.register(this);
    }

    @Override
    public void dispose() {
        WorkspaceEventDispatcher.INSTANCE.revoke(this);
    }

    @Override
    public void onWorkspaceClosed(Workspace workspace) {
        this.updatable.update();
    }

    @Override
    public void onWorkspaceCreated(Workspace workspace) {
        this.updatable.update();
    }

    @Override
    public void onWorkspaceOpened(Workspace workspace) {
        this.updatable.update();
    }

    @Override
    public void onWorkspaceSaved(Workspace workspace) {
        this.updatable.update();
    }
}
