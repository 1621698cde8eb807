/*
 * Provides an action bound to the workbench refresh command that rebuilds the owning GridView's
 * table when run.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.internal.WorkbenchMessages;

/**
 * Refresh action for the Grid Editor.
 */
public class GridViewRefreshAction extends Action
{
	private final GridView gridView;

	GridViewRefreshAction (GridView v)
	{
		super(WorkbenchMessages.Workbench_refresh);
		gridView = v;
		setId("refreshAction");
		setToolTipText("Refresh the Grid Editor");
		setImageDescriptor(InfrastructurePlugin.getImageDescriptor(
				"refresh.gif"));
		// Binding to the standard refresh command id lets the workbench's refresh key binding
		// trigger this action.
		setActionDefinitionId("org.eclipse.ui.file.refresh");
	}

	public void run()
	{
		gridView.rebuildTable(true, true);
	}
}
