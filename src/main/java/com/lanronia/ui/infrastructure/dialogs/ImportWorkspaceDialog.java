/*
 * Collects two paths, an archive of an exported workspace and a folder to extract it into, and
 * checks them as the user types. Every edit of either field runs updateMessage, which validates
 * the archive first and the folder second, shows the first failure in the title area and enables
 * OK only when both pass. The archive check opens the zip and records its first .exw entry in
 * workspaceFile, which the folder check then reads, so the two must run in that order. On OK the
 * paths are copied into fields, the folder is created if absent, and the getters expose the
 * result.
 */
package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import export.ExportFormat;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ImportWorkspaceDialog extends TitleAreaDialog
{
	private Text zipFileText;
	private Text targetDirText;
	/**
	 * Name of the first entry ending in .exw found by containsWorkspaceFile; it is written during
	 * validation, not on OK, and fileConflicts derives the folder name to test from it.
	 */
	private String workspaceFile;
	/**
	 * This field and the next hold copies of the field texts taken in okPressed, so the values can
	 * still be read through the getters after the dialog's widgets are gone; both stay null unless
	 * OK succeeded.
	 */
	private String zipFileString;
	private String targetDirString;

	public ImportWorkspaceDialog(Shell parentShell)
	{
		super(parentShell);
		setHelpAvailable(true);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createContents(Composite parent)
	{
		Control contents = super.createContents(parent);
		getShell().setText(Messages.getString("ImportWorkspaceDialog.title"));
		setTitle(Messages.getString("ImportWorkspaceDialog.title2"));
		setMessage(Messages.getString("ImportWorkspaceDialog.message"));
		// OK starts disabled: the initial field texts are set before the modify listeners are
		// attached, so updateMessage has not run yet, and OK becomes available only after the user
		// edits a field and both checks pass.
		getButton(OK).setEnabled(false);
		return contents;
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(3, false));
		GridData containerData = new GridData(SWT.FILL, SWT.NONE, true, false);
		containerData.verticalIndent = 8;
		container.setLayoutData(containerData);
		final Label zipFileLabel = new Label(container, SWT.NONE);
		zipFileLabel.setText(Messages.getString("ImportWorkspaceDialog.location"));
		zipFileText = new Text(container, SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.NONE, true, true);
		data.verticalAlignment = SWT.CENTER;
		zipFileText.setLayoutData(data);
		// Set before the modify listener below is added, so prefilling does not trigger
		// validation.
		zipFileText.setText(getPreferredDirectory());
		zipFileText.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(final FocusEvent e)
			{
				zipFileText.selectAll();
			}
		});
		zipFileText.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				updateMessage();
			}
		});
		Button zipFileButton = new Button(container, SWT.NONE);
		zipFileButton.setText("&Browse...");
		zipFileButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				String file = zipFileButtonPressed();
				// A null result means the file chooser was cancelled, leaving the field untouched;
				// setting the text fires the modify listener and so revalidates.
				if (file != null) zipFileText.setText(file);
			}
		});
		final Label targetDirLabel = new Label(container, SWT.NONE);
		targetDirLabel.setText(Messages.getString("ImportWorkspaceDialog.target"));
		targetDirText = new Text(container, SWT.BORDER);
		data = new GridData(SWT.FILL, SWT.NONE, true, true);
		data.verticalAlignment = SWT.CENTER;
		targetDirText.setLayoutData(data);
		targetDirText.setText(getDefaultDirectory());
		targetDirText.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(final FocusEvent e)
			{
				targetDirText.selectAll();
			}
		});
		targetDirText.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				updateMessage();
			}
		});
		Button targetDirButton = new Button(container, SWT.NONE);
		targetDirButton.setText("B&rowse...");
		targetDirButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				String dir = targetDirectoryButtonPressed();
				// Same pattern: a cancelled chooser returns null, otherwise the new text triggers
				// updateMessage.
				if (dir != null) targetDirText.setText(dir);
			}
		});
		// Ties the import-workspace help context id to the parent composite, so the help enabled
		// in the constructor shows that topic.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,"com.lanronia.help.HIDD_HELP_IMPORT_WORKSPACE");
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);
	}
	
	@Override
	protected Point getInitialSize()
	{
		// Fixed starting size in pixels, 625 wide by 225 high; the RESIZE style set in the
		// constructor lets the user change it.
		return new Point(625, 225);
	}
	
	private String getPreferredDirectory()
	{
		// The last import location wins; when that preference is empty the general preferred
		// workspace folder is used instead, and either result goes through
		// FileSysManip.addBackslash.
		final IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();		
		String dir = store.getString("ImportLocation");
		if (dir.length() == 0) 
		{
			dir = store.getString("UserPreferredWorkspaceDirectory");
		}
		return FileSysManip.addBackslash(dir);
	}
	
	/*
	 * Just get the preferred or default directory without switching on what the user may have chosen on a previous occasion.
	 */
	private String getDefaultDirectory()
	{
		final IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();		
		String dir = store.getString("UserPreferredWorkspaceDirectory");
		return FileSysManip.addBackslash(dir);
	}
	
	private String zipFileButtonPressed()
	{
		FileDialog newDlg = new FileDialog(Display.getDefault().getActiveShell());
		// The EXZ extension string serves as both the suggested file name and the single filter,
		// so other files are hidden by default.
		newDlg.setFileName(ExportFormat.EXZ.getExtensionString());
		newDlg.setFilterNames(new String[] { Messages.getString("ImportWorkspaceDialog.filter")});
		newDlg.setFilterExtensions(new String[] { ExportFormat.EXZ.getExtensionString() });
		// Returns the chosen path, or null when the user cancels.
		return newDlg.open();
	}
	
	protected String targetDirectoryButtonPressed()
	{
		DirectoryDialog newDlg = new DirectoryDialog(Display.getCurrent().getActiveShell(),SWT.OPEN);
		newDlg.setMessage(Messages.getString("ImportWorkspaceDialog.Directory.Choice"));
		return newDlg.open(); 		
	}

	@Override
	protected void okPressed()
	{
		// Validation is repeated on OK because files on disk may have changed since the last
		// keystroke; any error text keeps the dialog open with the message shown.
		String error = updateMessage();
		if (error.length() > 0) return;
		zipFileString = zipFileText.getText();
		targetDirString = targetDirText.getText();
		// The target folder is created only after both checks pass; if that fails the error is
		// shown and the dialog stays open, so callers see OK only when the path exists or mkdirs
		// succeeded.
		boolean success = createDirectory();
		if (!success) return;
		super.okPressed();
	}

	private boolean createDirectory()
	{
		File f = new File(targetDirString);
		
		// exists() short-circuits, so an existing path is accepted as is; otherwise mkdirs builds
		// every missing parent, e.g. C:\a\b\c with only C:\a present creates b and c.
		if (!f.exists() && !f.mkdirs()) 
		{
			indicateError("Unable to create directory structure " + targetDirString);
			return false;
		}
		return true;
	}

	public String getZipFile()
	{
		return zipFileString;
	}
	
	public String getTargetDirectory()
	{
		return targetDirString;
	}
	
	/**
	 * Entry name inside the archive, not a path on disk; null until an archive containing a .exw
	 * entry has been scanned.
	 */
	public String getWorkspaceFile()
	{
		return workspaceFile;
	}

	private String getValidWorkspaceZipFile(final String fullPath) 
	{
		// Returns the empty string when the archive is usable, otherwise the first failing check's
		// message: empty path, then a regular file with the wrong extension, then anything that is
		// not a regular file (a missing path and a folder both land here), then an archive with no
		// .exw entry.
		String msg = "";
		if (fullPath == null || fullPath.length() == 0)
			msg = "Specify the location of the file containing the compressed workspace files.";
		else 
		{
			File file = new File(fullPath);
			if (file.isFile() && !fullPath.endsWith(ExportFormat.EXZ.getExtension()))
			{
				msg = "The compressed file does not use a supported compression format.";
			}
			else if (!file.isFile())
			{
				msg = "The specified compression file does not exist.";
			}
			else if (!containsWorkspaceFile(file))
			{
				msg = "The selected compressed file does not contain a workspace (.exw) file.";
			}
		}
		return msg;
	}

	private String getValidTargetZipDirectory(final String targetDirectory) 
	{
		// Same empty-means-valid convention: an empty field, then an unusable path, then a name
		// clash with the archive's contents.
		String msg = "";
		if (targetDirectory == null || targetDirectory.length() == 0)
		{
			msg = "Select the folder where the compressed workspace files should be extracted.";
		}
		else if(!isValidPath(targetDirectory))
		{
			msg = "The selected extraction folder is not a valid folder.";
		}
		else 
		{
			File f = new File(targetDirectory);
			if(fileConflicts(f))
				msg = "The selected extraction folder already contains one or more files included in the compressed file. Please\nselect another folder.";
		}
		return msg;		
	}
	
	private boolean isValidPath(String targetDirectory) 
	{
		// An existing path passes only if it is writable; a path that does not exist yet passes
		// when Eclipse's Path accepts its syntax and it is absolute, so "out/ws" fails while
		// "C:/out/ws" can pass.
		File f = new File(targetDirectory);
		if(f.exists())
		{
			if(f.canWrite())
				return true;
		}
		else
		{
			Path p = new Path(targetDirectory);
			if(p.isValidPath(targetDirectory) && p.isAbsolute())
				return true;
		}
		return false;		
	}

	private boolean containsWorkspaceFile(final File file)
	{
		boolean contains = false;
		if (file.isFile())
		{
			ZipFile zipFile = null;
			try 
			{
				// Opened read-only just to list entry names; the finally block closes it whether
				// the scan finished, broke early or threw.
				zipFile = new ZipFile(file, ZipFile.OPEN_READ);
				Enumeration zipFileEntries = zipFile.entries();		    
				while (zipFileEntries.hasMoreElements()) 
				{
					ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
				    String currentEntry = entry.getName();
				    // Matching is a plain suffix test on the full entry name, so "proj/main.exw"
				    // matches; the first match wins and stops the scan.
				    if (currentEntry.endsWith(".exw"))
				    {
				    	contains = true;
				    	workspaceFile = currentEntry;
				    	break;
				    }
				}
			}
			catch (IOException ioe)
			{
				// An unreadable zip is logged and treated as having no workspace, which surfaces
				// as the "does not contain" message.
				ioe.printStackTrace();
			}
			finally
			{
				if (zipFile != null)
				{
					try
					{
						zipFile.close();
					}
					catch (IOException ioe)
					{
						ioe.printStackTrace();
					}
				}
			}
		}
		return contains;
	}
	
	private boolean fileConflicts(File file) 
	{
		// The folder name to look for is what FileSysManip.getPath derives from the recorded entry
		// name.
		String dir2 = FileSysManip.getPath(workspaceFile);
		
		// listFiles returns null for a folder that does not exist yet, which counts as no
		// conflict.
		File[] files = file.listFiles();
		if(files != null)
		{
			for(int i = 0; i < files.length; i++)
			{
				// Only immediate subfolders are compared, by exact case-sensitive name; plain
				// files with the same name do not count.
				if(files[i].isDirectory())
					if(files[i].getName().equals(dir2))
			        	return true;
	        }  
		}
		return false;
	}

	private void indicateError(final String message) 
	{
		setMessage(message, IMessageProvider.ERROR);
	}

	/**
	 * Returns the message it displayed, or the empty string after restoring the default prompt;
	 * each failure also disables OK, and okPressed relies on the returned text.
	 */
	protected String updateMessage() 
	{
		String msg = "";
		msg = getValidWorkspaceZipFile(zipFileText.getText());
		if (msg.length() > 0)
		{
			indicateError(msg);
			getButton(OK).setEnabled(false);
			return msg;
		}
		if(msg.equalsIgnoreCase(""))
		{
			msg = getValidTargetZipDirectory(targetDirText.getText());
			if (msg.length() > 0)
			{
				indicateError(msg);
				getButton(OK).setEnabled(false);
				return msg;
			}
		}
		// Both checks passed: the default prompt replaces any earlier error and OK is enabled.
		setMessage(Messages.getString("ImportWorkspaceDialog.message"));
		getButton(OK).setEnabled(true);
		return "";	
	}	
}
