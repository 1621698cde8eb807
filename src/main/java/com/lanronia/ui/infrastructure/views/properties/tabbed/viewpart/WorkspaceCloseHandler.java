package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

/**
 * This class listens to the workspace close event. When it is observed that Workspace is closing,
 * it will simply execute the runnable passed in during construction.
 */
public class WorkspaceCloseHandler extends WorkspaceEventsAdapter implements Registrar
{
	private final Runnable runnable;

	/**
	 * The runnable must not be null; it is run without a check each time the dispatcher reports a
	 * workspace close.
	 */
	public WorkspaceCloseHandler(Runnable runnable)
	{
		this.runnable = runnable;
	}

	public void onWorkspaceClosed(Workspace workspace)
	{
		this.runnable.run();
	}

	public void register()
	{
		// This object itself is registered, so the dispatcher calls onWorkspaceClosed on it
		// directly.
		WorkspaceEventDispatcher.INSTANCE.register(this);
	}

	public void revoke()
	{
		WorkspaceEventDispatcher.INSTANCE.revoke(this);
	}
}
