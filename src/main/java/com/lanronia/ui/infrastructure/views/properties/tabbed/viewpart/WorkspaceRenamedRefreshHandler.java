/*
 * Refreshes a MultiInstancePropertySheet whenever the workspace is renamed. The listener is a
 * separate WorkspaceEventsAdapter held in a field, and register and revoke hand that object to the
 * WorkspaceEventDispatcher, guarded by isRegistered.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ETRefreshCommand;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

public class WorkspaceRenamedRefreshHandler implements Registrar
{
	private final MultiInstancePropertySheet view;
	
	/**
	 * Makes repeated register or revoke calls harmless, since each acts only when this flag shows
	 * the opposite state.
	 */
	private boolean isRegistered = false;
	
	private WorkspaceEventsAdapter workspaceEventListener = new WorkspaceEventsAdapter()
	{
		@Override
		public void onWorkspaceRenamed(Workspace workspace, String oldName, String newName)
		{
			// The old and new names are not used; every rename triggers the same view refresh, run
			// through the command manager.
			final ETRefreshCommand refreshCommand = new ETRefreshCommand(){
				public void executeRefresh()
				{
					view.refresh();
				}
			};

			ETCommandManager.getInstance().execute(refreshCommand);
		}
	};		
	
	public WorkspaceRenamedRefreshHandler(MultiInstancePropertySheet view)
	{
		this.view = view;
	}

	public void register()
	{
		if(!isRegistered)
		{	
			WorkspaceEventDispatcher.INSTANCE.register(workspaceEventListener);
			isRegistered = true;
		}
	}

	public void revoke()
	{
		if(isRegistered)
		{	
			WorkspaceEventDispatcher.INSTANCE.revoke(workspaceEventListener);
			isRegistered = false;
		}
	}
}
