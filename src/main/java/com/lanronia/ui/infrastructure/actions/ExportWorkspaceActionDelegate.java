package com.lanronia.ui.infrastructure.actions;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.file.PathManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.FileExtension;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.SaveWorkspaceCommand;
import com.lanronia.ui.infrastructure.export.ExportDialogHandler;
import com.lanronia.ui.infrastructure.gef.ui.actions.CloseWorkspaceAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;

import export.ExportFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Action to build the list of files to be zipped up and then prompt the user for the location
 * and name of the export file.
 */
public class ExportWorkspaceActionDelegate implements IWorkbenchWindowActionDelegate, IModelEventsActionUpdate, IObjectActionDelegate
{
	/**
	 * Created in the constructor and released in dispose().
	 */
	private WorkspaceEventsUpdater workspaceEventsUpdater;
	private IAction mAction;
	private List<String> filesToExport;
	private String baseDirectory;
	/**
	 * A workspace given to the constructor is used by the next run() only. run() clears this field
	 * in its finally block, so later runs fall back to ProductHelper.getWorkspace().
	 */
	private Workspace workspace = null;

	public ExportWorkspaceActionDelegate()
	{
		workspaceEventsUpdater = new WorkspaceEventsUpdater(this);
	}

	public ExportWorkspaceActionDelegate(Workspace ws)
	{
		this();
		workspace = ws;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		// not used
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
		filesToExport = new ArrayList<String>();

		try
		{
			if (workspace == null)
			{
				workspace = ProductHelper.getWorkspace();
			}
	
			if ((workspace != null))
			{
				// Check whether workspace & associated files to be saved
				boolean continueExport = true;
				boolean saveWorkspace = false;
	
				// Ask the user whether unsaved changes should be stored to disk first
				CloseWorkspaceAction closeAction = new CloseWorkspaceAction();
				int save = closeAction.promptForSave();
				
				// 0 saves before exporting, 1 and 3 export without saving, and any other value
				// cancels the export.
				switch (save)
				{
				case 0:
					saveWorkspace = true;
					break;
				case 1:
				case 3:
					// Don't save anything.
					break;
				default:
					// Pressed cancel
					continueExport = false;
				}
	
				if (saveWorkspace)
				{
					SaveWorkspaceCommand command = new SaveWorkspaceCommand(workspace);
					ETCommandManager.getInstance().execute(command);
				}
	
				if (continueExport)
				{
					// This non-empty seed makes the dialog open at least once. The loop ends when
					// the dialog returns null or empty, or after a successful export sets the path
					// to null.
					String fullPath = "test";
					while (!StringUtilities.isNullOrEmpty(fullPath))
					{
						ExportDialogHandler dialog = new ExportDialogHandler();
						dialog.setExportTypes(new ExportFormat[] {ExportFormat.EXZ});
			
						fullPath = dialog.openExportDialog(workspace.getName(), ExportFormat.EXZ.getExtension());

						if (!StringUtilities.isNullOrEmpty(fullPath))
						{
							// After any error the path stays non-empty, so the dialog reopens
							// and the user can pick another location.
							if (FileSysManip.isReadOnlyDirectory(new File(StringUtilities.getPath(fullPath))))
							{
								MessageDialog.openError(Display.getDefault().getActiveShell(),
								    "Unable to Export Workspace",
									"ER/Studio Business Architect cannot save or create this file. " +
									"Make sure that the disk you want to save the file on is not full or write-protected.");
							}
							else if ((new File(fullPath)).exists() && !(new File(fullPath)).canWrite())
							{
								MessageDialog.openError(Display.getDefault().getActiveShell(),
								   "Unable to Export Workspace",
								   "ER/Studio Business Architect cannot save or create this file. " +
								   "Make sure that the file you want to overwrite is not write-protected.");
							}
							else if (runNoPrompt(fullPath))
							{
								fullPath = null; // Must set to null to exit the loop
							}
							else
							{
								MessageDialog.openError(Display.getDefault().getActiveShell(),
								    "Unable to Export Workspace",
									"The workspace could not be written to this file. " +
									"Make sure that the disk you want to save the file on is not full or write-protected.");
							}
						}
					}
				} // end if (continueExport)
			}
		}
		finally
		{
			// This also runs on an exception, so a constructor-supplied workspace never carries
			// over to a later run.
			workspace = null;
		}
	}

	/**
	 * Zips every zippable file under the workspace base directory into fullPath. Nothing happens
	 * without a workspace or with an empty path. I/O errors are printed, not rethrown. An empty
	 * file list still writes a zip with no entries.
	 * @return true only when the zip was written completely
	 */
	public boolean runNoPrompt(String fullPath)
	{
		// The list is reset here too because this method can be called directly, without run().
		// Otherwise files from an earlier export would be zipped again.
		filesToExport = new ArrayList<String>();
		// Only export when there is a workspace and the file name is not empty
		if ((workspace != null) && (!StringUtilities.isNullOrEmpty(fullPath)))
		{
			ZipOutputStream out = null;
			FileInputStream in = null;
			try
			{
				File file = new File(workspace.getBaseDirectory());
				
				loadFilesToExport(file);
			
				byte[] buf = new byte[18024];
				int len;
		
				// Entry names are made relative to the parent of the base directory, so every
				// entry starts with the workspace directory's own name.
				baseDirectory = file.getParent().toString();
				out =
					new ZipOutputStream(new FileOutputStream(fullPath));
				
				out.setLevel(Deflater.DEFAULT_COMPRESSION);

                String relativePath;

                // Each file is copied in buffer-sized chunks. read() returns -1 at end of file,
                // which ends the copy.
                for ( String sPath : filesToExport )
                {
                    // Strip out the base directory string
                    relativePath = PathManip.retrieveRelativePath(sPath, baseDirectory);                    
                    
					in = new FileInputStream(sPath);
		
					// Add ZIP entry to output stream.
					out.putNextEntry(new ZipEntry(relativePath));
		
					// Transfer bytes from the input file to the output stream
					while ((len = in.read(buf)) > 0)
					{
						out.write(buf, 0, len);
					}
		
					// Complete the entry
					out.closeEntry();
					in.close();
					in = null;
				}

				// Complete the ZIP file
				out.close();
				return true;
					
			} catch (IllegalArgumentException iae)
			{
				iae.printStackTrace();
			} catch (FileNotFoundException fnfe)
			{
				fnfe.printStackTrace();
			} catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					} catch (IOException e)
					{
						// ignore, already reporting or finished
					}
				}
				if (out != null)
				{
					try
					{
						out.close();
					} catch (IOException e)
					{
						// ignore, already reporting or finished
					}
				}
			}		
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		// Save a reference to the action for later
		mAction = action;
		// The action starts disabled. update() re-enables it only when a current workspace exists.
		action.setEnabled(false);
		update();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose()
	{
		workspaceEventsUpdater.dispose();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window)
	{
		// not implemented
	}

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate#update()
	 */
	public void update()
	{
		// mAction stays null until the first selectionChanged call, so updates before that are
		// ignored.
		if (mAction != null)
		{
			mAction.setEnabled(ProductHelper.hasCurrentWorkspace());
		}
	}
	
	/**
	 * Load a list with all the zippable files in the workspace directory tree,
	 * skipping temporary files whose names start with "~".
	 * @param file - location of the directory to load.
	 */
	private void loadFilesToExport(File file)
	{
		// Recurses depth first through the directory tree. listFiles() returns null for a
		// non-directory or on an I/O error, and such entries are skipped.
		if (file != null)
		{
			File[] childFiles = file.listFiles();

			if (childFiles != null)
			{
				for (int x = 0; x < childFiles.length; x++)
				{
					if (childFiles[x].isDirectory())
					{
						loadFilesToExport(childFiles[x]);
					}
					else
					{
						String filePath = childFiles[x].toString();
						String fileExt = FileSysManip.getExtension(filePath);
						String tempfile = FileSysManip.getFileNameAndExtension(filePath);
						// A file is kept only if its extension is in the zippable set and its name
						// does not start with "~".
						if (FileExtension.zippable().contains(fileExt))
						{
							if (!tempfile.startsWith("~"))
							{
								filesToExport.add(filePath);
							}
						}
					}
				}
			}
		}
	}
			
}
