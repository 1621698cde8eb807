/*
 * Provides the shared validation for workspace dialogs: subclasses supply the name and directory,
 * and the methods here join them into a folder path. They check the name for invalid characters,
 * blankness and reserved names, and the location for an existing workspace, an unusable path and
 * read-only access. Each check returns a localized error message, or null when the input passes,
 * so a subclass can chain them and stop at the first message.
 */
package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;

import java.io.File;
import java.io.FileFilter;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Shell;

public abstract class WorkspaceDialog extends TitleAreaDialog
{
	public WorkspaceDialog(Shell parentShell)
	{
		super(parentShell);
		super.setHelpAvailable(true);
	}

	public abstract String getWorkspaceName();
	public abstract String getWorkspaceDirectory();
	
	/**
	 * Joins directory and name without an extension; e.g. C:\Work and Proj give the folder path
	 * C:\Work\Proj when addBackslash supplies the separator.
	 */
	public String getWorkspaceLocationAndFile()
	{
		String location = getWorkspaceDirectory();
		String file = getWorkspaceName();        
		return FileSysManip.addBackslash(location) + file;
	}
	
	
	protected String getWorkspaceInvalidCharactersError()
	{
		return Messages.getString("WorkspaceDialog.InvalidCharacters");
	}
	
	protected String getWorkspaceBlankError()
	{
		return Messages.getString("WorkspaceDialog.BlankFileName");
	}
	
	protected String getWorkspaceReservedError()
	{
		return Messages.getString("WorkspaceDialog.Error");
	}
	
	protected String validateName(String name)
	{
		// A name that getValidFileName changes holds forbidden characters, so that check comes
		// before the blank and reserved-name checks.
		String fileName = StringUtilities.getValidFileName(name);
		if(!fileName.equals(name))
			return getWorkspaceInvalidCharactersError();
		else if (fileName.length() < 1)
			return getWorkspaceBlankError();
		else if (FileSysManip.isReservedFileName(name))
			return getWorkspaceReservedError();
		
		return null;
	}

	protected String getWorkspaceExistsError()
	{
		return Messages.getString("WorkspaceDialog.WorkspaceAlreadyExists");
	}
	
	protected String getWorkspaceInvalidError()
	{
		return Messages.getString("WorkspaceDialog.InvalidDirectory");
	}
	
	protected String getWorkspaceReadOnlyError()
	{
		return Messages.getString("WorkspaceDialog.ReadOnlyDirectory");
	}
	
	protected String validateWorkspaceLocation()
	{
		String locationAndFileName = getWorkspaceLocationAndFile();
		
		File f = new File(locationAndFileName);                       
		// A folder counts as an existing workspace only if it directly holds at least one .exw
		// file; an empty folder or a missing path passes, and a null listing is ignored.
		if(f.isDirectory())
		{
        	//Directory is a potential existing workspace..
        	FileFilter tmpDirFilter = new FileFilter() 
			{
        	    public boolean accept(File name) 
        	    {
        	        if((name.isFile()) && name.getName().endsWith(".exw"))
        	            return true;
        	        else
        	            return false;
        	    }
        	};
        	      
        	File[] files = f.listFiles(tmpDirFilter);
        	if(files != null)
        	{
        		if(files.length > 0)
        			return getWorkspaceExistsError();
        	}
		}

       //Check if we can write to the actual location specified
        File proposedDirectoryPath = getPath(f);
        // Uses the nearest existing ancestor; e.g. for C:\A\B\Proj where only C:\A exists, C:\A is
        // checked for read-only access. With no existing ancestor the path is invalid.
        if(proposedDirectoryPath == null)
        	return getWorkspaceInvalidError();

        //Ensure the path specified isn't a read-only directory
        if(isReadOnlyDirectory(proposedDirectoryPath))
            return getWorkspaceReadOnlyError();
        
        return null;
	}
	
	protected boolean isReadOnlyDirectory(File directory)
	{
		return FileSysManip.isReadOnlyDirectory(directory);
	}

	private File getPath(File f)
	{
		// Starts at the parent, so the target folder itself is never tested; returns null when no
		// ancestor exists.
		File directory = f.getParentFile();
		while(directory != null && !directory.exists())
		{
			directory = directory.getParentFile();
			if(directory == null)
				break;
		}
		return directory;
	}

}
