package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;

/**
 * Command for renaming a workspace.
 */
public class RenameWorkspaceCommand extends ETCommand
{
	private final Workspace workspace;
	private final String name;


	/**
	 * Constructor.
	 */
	public RenameWorkspaceCommand(Workspace workspace, String name)
	{
		super();
		this.workspace = workspace;
		this.name = name;
		setIgnored(true);
	}


	/**
	 * @see com.lanronia.infrastructure.core.undoredo.ETCommand#canExecute()
	 */
	@Override
	public boolean canExecute()
	{
		// Requires a workspace and a non-empty name that differs, case-sensitively, from the
		// current one.
		if (workspace != null && !StringUtilities.isNullOrEmpty(name) && !workspace.getName().equals(name))
		{
			return true;
		}
		return false;
	}


	/**
	 * Renames the workspace and saves both the workspace and the workspace file.
	 */
	@Override
	public void execute()
	{
		// Remove the workspace from the recent workspaces history before we rename it.
		String pathAndFilename = StringUtilities.createFullPath(workspace.getBaseDirectory(), workspace.getName(), ".exw");
		// The history path is built from the old name plus ".exw", so it must be removed before
		// rename changes getName. Pending changes are then saved before the rename, and saveFile
		// writes under the new name.
		WorkspaceTools.removeWorkspaceFromHistory(pathAndFilename);
		
		// Save modifications to any versionable objects.
		workspace.save();
		
		// Rename the workspace.
		workspace.rename(name);
		
		// Save the newly renamed workspace to a workspace file with the new name.
		workspace.saveFile();
		
		// Record the renamed workspace file as the most recent workspace.
		pathAndFilename = StringUtilities.createFullPath(workspace.getBaseDirectory(), workspace.getName(), ".exw");
		// Recomputed after the rename so the most-recent entry names the file with the new name.
		ProductHelper.getProduct().setMostRecentWorkspace(pathAndFilename);

	}
 }
