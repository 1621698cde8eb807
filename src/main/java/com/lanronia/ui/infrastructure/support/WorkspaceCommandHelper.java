package com.lanronia.ui.infrastructure.support;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseProjectCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseWorkspaceCommand;
import com.lanronia.ui.infrastructure.gef.tools.ClipboardDataUpdater;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Helper methods for closing workspaces and projects through commands.
 */
public class WorkspaceCommandHelper
{
	/**
	 * Closes the workspace specified
	 * 
	 * @param workspace The <code>Workspace</code> to close.
	 * @param bSave Whether to save the workspace before closing
	 * 
	 * bSave == false -> throw out any changes to diagrams made.
	 * 
	 * @see Workspace
	 */
	public static void closeWorkspace(final Workspace workspace, final boolean bSave)
	{
		IRunnableWithProgress op = new IRunnableWithProgress() 
		{
			public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException 
			{
				// Make sure that if there is a cut element on the clipboard
				// we flush its data.
				monitor.beginTask("Closing Workspace", -1); //$NON-NLS-1$
				ClipboardDataUpdater.flushClipboardMetaData();
				// Both values are read before the close command runs, so the existence check below
				// tests the directory the workspace had before closing.
				String dir = workspace.getBaseDirectory();
				
				final String location = workspace.getLocation();
						
				// Close the workspace
				GuiThreadRunner.syncExec(
					new Runnable()
					{
						public void run()
						{
							// The op runs on a forked non-UI thread, so the command goes through
							// the GUI thread; syncExec blocks, so the directory check only runs
							// once the close is done.
							CloseWorkspaceCommand cmd = new CloseWorkspaceCommand(workspace, bSave );
							ETCommandManager.getInstance().execute(cmd);
						}
					}
				);
				// The workspace directory is gone: drop it from the history
				if(!(new File(dir)).exists())
				{
					WorkspaceTools.removeWorkspaceFromHistory(location);
				}
			}
		};
	
		// With a null parent, the dialog has no owning shell.
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(null);
		try
		{
			// fork=true runs op off the UI thread, and cancelable=false means the monitor never
			// reports a cancel; the call returns once op has finished.
			pmd.run(true, false, op);
		}
		catch (InvocationTargetException e)
		{
			// Failures are only printed, so the caller gets no signal that the close did not
			// complete.
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the project specified
	 * 
	 * @param workspace The <code>Workspace</code> containing the project.
	 * @param project to be closed.
	 * @param bSave Whether to save the project before closing
	 * 
	 * bSave == false -> throw out any changes to diagrams made.
	 * 
	 * @see Workspace
	 * @see IProject
	 */
	public static void closeProject(Workspace workspace, IProject project, boolean bSave)
	{
		// Unlike closeWorkspace, this runs on the calling thread with no progress dialog.
		CloseProjectCommand cmd = new CloseProjectCommand( workspace, project, bSave );
		ETCommandManager.getInstance().execute(cmd);
	}

}
