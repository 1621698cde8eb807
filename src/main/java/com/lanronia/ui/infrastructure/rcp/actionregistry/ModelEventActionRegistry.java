/*
 * Extends the GEF action registry so that workspace create, open, save and close events refresh
 * registered actions. An anonymous adapter forwards each of those four events to updateActions,
 * which calls update on every action implementing the workspace marker interface. initialize must
 * run before any event reaches the adapter, and dispose removes the adapter from the dispatcher.
 */
package com.lanronia.ui.infrastructure.rcp.actionregistry;

import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;
import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;

import java.util.Iterator;

import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;

public class ModelEventActionRegistry extends ActionRegistry {

    /**
     * Keeps the adapter from being registered twice, or revoked when it was never registered.
     */
    private boolean registered = false;

    private WorkspaceEventsAdapter mWSAdapter = new WorkspaceEventsAdapter() {

        @Override
        public void onWorkspaceCreated(Workspace workspace) {
            sendEvent();
        }

        @Override
        public void onWorkspaceOpened(Workspace workspace) {
            sendEvent();
        }

        @Override
        public void onWorkspaceSaved(Workspace workspace) {
            sendEvent();
        }

        @Override
        public void onWorkspaceClosed(Workspace workspace) {
            sendEvent();
        }

        private void sendEvent() {
            updateActions(IWorkspaceEventsActionUpdate.class);
        }
    };

    public void initialize() {
        if (registered)
            return;
        WorkspaceEventDispatcher.INSTANCE.register(mWSAdapter);
        registered = true;
    }

    public void dispose() {
        // The base disposal runs even when initialize was never called; only the revoke is
        // skipped.
        super.dispose();
        if (!registered)
            return;
        WorkspaceEventDispatcher.INSTANCE.revoke(mWSAdapter);
        registered = false;
    }

    /**
     * Calls {@link IModelEventsActionUpdate#update()} on every registered {@link IAction}
     * that is an instance of the given type.
     */
    public void updateActions(Class typeToUpdate) {
        for (Iterator iter = getActions(); iter.hasNext(); ) {
            IAction action = (IAction) iter.next();
            // The given type is expected to extend IModelEventsActionUpdate, as the workspace
            // marker does, so that the cast below holds.
            if (typeToUpdate.isInstance(action)) {
                ((IModelEventsActionUpdate) action).update();
            }
        }
    }
}
