/*
 * Passes workspace events on to an action. It registers with the shared workspace event dispatcher
 * on construction and calls update on its IModelEventsActionUpdate whenever a workspace is
 * created, opened, saved or closed. dispose revokes the registration and must be called to stop
 * the updates.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;

import org.eclipse.ui.services.IDisposable;

public class WorkspaceEventsUpdater extends WorkspaceEventsAdapter implements IDisposable {
	
	private final IModelEventsActionUpdate updatable;
	
	public WorkspaceEventsUpdater(final IModelEventsActionUpdate anUpdatable) {
		super();
		updatable = anUpdatable;
		// Registering in the constructor means events can arrive as soon as the object exists.
		WorkspaceEventDispatcher.INSTANCE.register(this);
	}

	@Override
	public void dispose() {
		WorkspaceEventDispatcher.INSTANCE.revoke(this);
	}

	@Override
	public void onWorkspaceClosed(final Workspace aWorkspace) {
		updatable.update();
	}

	@Override
	public void onWorkspaceCreated(final Workspace aWorkspace) {
		updatable.update();
	}

	@Override
	public void onWorkspaceOpened(final Workspace aWorkspace) {
		updatable.update();
	}

	@Override
	public void onWorkspaceSaved(final Workspace aWorkspace) {
		updatable.update();
	}

}
