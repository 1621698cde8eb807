package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.dialogs.ImportWorkspaceDialog;
import com.lanronia.ui.infrastructure.views.model.OpenWorkspaceAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Imports a workspace exported as a compressed file: asks for the file and a folder, extracts the
 * files there and opens the workspace.
 */
public class ImportWorkspaceActionDelegate implements IWorkbenchWindowActionDelegate
{
	private static final int ESCAPE = -1;

	/** Window.OK once the user confirmed the import, ESCAPE when cancelled */
	private int dialogAnswer = ESCAPE;

	public void dispose()
	{
	}

	public void init(IWorkbenchWindow window)
	{
	}

	public void run(IAction action)
	{
		ImportWorkspaceDialog dialog = new ImportWorkspaceDialog(Display.getDefault().getActiveShell());
		if (dialog.open() != Window.OK)
		{
			dialogAnswer = ESCAPE;
			return;
		}
		dialogAnswer = Window.OK;
		try
		{
			extract(new File(dialog.getZipFile()), new File(dialog.getTargetDirectory()));
		}
		catch (IOException e)
		{
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Import Workspace", //$NON-NLS-1$
					"Unable to extract " + dialog.getZipFile() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		OpenWorkspaceAction openAction = new OpenWorkspaceAction();
		openAction.setFullPath(new File(dialog.getTargetDirectory(), dialog.getWorkspaceFile()).getAbsolutePath());
		openAction.run();
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
	}

	/**
	 * @return Window.OK when the last run was confirmed, -1 when it was cancelled
	 */
	public int getDialogAnswer()
	{
		return dialogAnswer;
	}

	/**
	 * Writes every file of the archive below the folder, keeping the archive's folders.
	 */
	private void extract(File zip, File targetDirectory) throws IOException
	{
		ZipFile zipFile = new ZipFile(zip, ZipFile.OPEN_READ);
		try
		{
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry entry = entries.nextElement();
				File target = new File(targetDirectory, entry.getName());
				if (!(target.getCanonicalPath() + File.separator).startsWith(targetDirectory.getCanonicalPath() + File.separator))
				{
					throw new IOException("Entry outside the target folder: " + entry.getName()); //$NON-NLS-1$
				}
				if (entry.isDirectory())
				{
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try
				{
					in.transferTo(out);
				}
				finally
				{
					out.close();
					in.close();
				}
			}
		}
		finally
		{
			zipFile.close();
		}
	}
}
