package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ETRefreshCommand;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

/**
 * This class is a handler that listens to the Workspace for renames in order to refresh the tab title...
 */
public class WorkspaceRenamedRefreshHandler implements Registrar {
	private final MultiInstancePropertySheet view;
	private boolean isRegistered = false;

	/**
	 * The same listener instance is held for the handler's lifetime, so revoke removes exactly
	 * what register added.
	 */
	private WorkspaceEventsAdapter workspaceEventListener = new WorkspaceEventsAdapter() {
		@Override
		public void onWorkspaceRenamed(Workspace workspace, String oldname, String newname) {
			// The old and new names are ignored. The view is refreshed through a command on the
			// command manager, as in TabUpdater.executeRefreshCommand.
			ETRefreshCommand command = new ETRefreshCommand() {
				@Override
				public void executeRefresh() {
					WorkspaceRenamedRefreshHandler.this.view.refresh();
				}
			};

			ETCommandManager.getInstance().execute(command);
		}
	};

	/**
	 * Construct an instance of this class.
	 *
	 * @param view The view that contains the tab this object will be reporting about.
	 */
	public WorkspaceRenamedRefreshHandler(MultiInstancePropertySheet view) {
		this.view = view;
	}

	public void register() {
		// The flag makes repeated register calls harmless, because the listener reaches the
		// dispatcher at most once.
		if (!isRegistered) {
			WorkspaceEventDispatcher.INSTANCE.register(workspaceEventListener);
			isRegistered = true;
		}
	}

	public void revoke() {
		// Calling revoke without a prior register does nothing.
		if (isRegistered) {
			WorkspaceEventDispatcher.INSTANCE.revoke(workspaceEventListener);
			isRegistered = false;
		}
	}
}
