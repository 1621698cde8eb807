/*
 * Runs a given Runnable each time the workspace closes. register adds this adapter to the shared
 * workspace event dispatcher and revoke removes it, so the callback fires only between those two
 * calls.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

public class WorkspaceCloseHandler extends WorkspaceEventsAdapter implements Registrar {
	//----------------------------------------------------------
	private final Runnable runnable;

	/**
	 * Construct an instance.
	 *
	 * @param runnable The runnable to execute when the workspace closes.
	 */
	public WorkspaceCloseHandler(Runnable runnable) {
		this.runnable = runnable;
	}

	public void onWorkspaceClosed(Workspace workspace) {
		// Runs on the same call as the close event, before this method returns.
		runnable.run();
	}

	public void register() {
		WorkspaceEventDispatcher.INSTANCE.register(this);
	}

	public void revoke() {
		WorkspaceEventDispatcher.INSTANCE.revoke(this);
	}
}
