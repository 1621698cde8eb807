/*
 * Closes a workspace as a progress-reporting runnable: it flushes clipboard metadata, runs a
 * CloseWorkspaceCommand through the command manager on the GUI thread, and then removes the
 * workspace from history if its base directory no longer exists.
 */
package com.lanronia.ui.infrastructure.support;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseWorkspaceCommand;
import com.lanronia.ui.infrastructure.gef.tools.ClipboardDataUpdater;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Closes a workspace by running a CloseWorkspaceCommand on the GUI thread.
 */
class WorkspaceCloser implements IRunnableWithProgress
{
    private final Workspace workspace;
    /**
     * Passed unchanged to CloseWorkspaceCommand.
     */
    private final boolean save;

    WorkspaceCloser(Workspace workspace, boolean save)
    {
        this.workspace = workspace;
        this.save = save;
    }

    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
    {
        // The work amount is UNKNOWN, so the monitor shows indeterminate progress.
        monitor.beginTask("Closing Workspace", IProgressMonitor.UNKNOWN);
        
        ClipboardDataUpdater.flushClipboardMetaData();
        
        // Both values are read before the close command runs, so the history check afterwards does
        // not depend on the workspace once it is closed.
        String baseDirectory = workspace.getBaseDirectory();
		String location = workspace.getLocation();
		
		GuiThreadRunner.syncExec(new Runnable()
        {
            public void run()
            {
                CloseWorkspaceCommand cmd = new CloseWorkspaceCommand(workspace, save);
        		ETCommandManager.getInstance().execute(cmd);
            }
        });
        
        // If the workspace directory no longer exists, remove the workspace from the history.
        if (!new File(baseDirectory).exists())
    	{
    		WorkspaceTools.removeWorkspaceFromHistory(location);
    	}
    }
}
