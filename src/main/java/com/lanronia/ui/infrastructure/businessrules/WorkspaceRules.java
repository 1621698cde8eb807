package com.lanronia.ui.infrastructure.businessrules;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.dialogs.Messages;
import com.lanronia.ui.infrastructure.resources.FileResourceValidator;

import java.io.File;
import java.io.FileFilter;

/**
 * A validator for workspace operations - 
 * such as workspace name, workspace location validation.
 */
public class WorkspaceRules {

	private String name;
	private String location;
	
	private Workspace workspace;
	
	public WorkspaceRules(String name, String location){
		
		this.name = name;
		this.location = location;
		
	}
	
	public WorkspaceRules(Workspace workspace){
			this.workspace = workspace;
			this.name = workspace.getName();
			this.location = workspace.getLocation();
	}
	/**
	 * Validate the name of the new workspace dialog.
	 * @return null if valid, error message otherwise.
	 */
	public String validateName(){
				
		// first, ensure there are no invalid characters in the name
		String fileName = StringUtilities.getValidFileName(name);		
	    // Checks run in order and the first failure decides the message. A name that
	    // getValidFileName would alter is reported as having invalid characters before any other
	    // problem.
	    if (!fileName.equals(name)) 	      
	    	return Messages.getString("WorkspaceDialog.InvalidCharacters");
	    
	    // ensure the name is not blank
	    if (fileName.length() < 1) {	      
	    		return Messages.getString("WorkspaceDialog.BlankFileName");
	    }
	    
	    // ensure the name is not a reserved word
	    if (FileSysManip.isReservedFileName(name)) {	      
	    		return Messages.getString("FileNameReserved.Error");
	    }
	    
	    // ensure there is a name
	    if (StringUtilities.isNullOrEmpty(name)){
	    	  return Messages.getString("RenameWorkspaceDialog.TypeANewName");
	    }
	    
	    // ensure the filename length is valid
	    
	    if(this.workspace != null){
	    	// With an existing workspace the length is checked against that workspace. Otherwise
	    	// it is checked against the location given to the constructor.
	    	if (!FileResourceValidator.isValidFilenameLength(this.workspace, name, true))
			    return Messages.getString("WorkspaceDialog.FileNameExceedsMaxLength");
	    }else{
	    	if (!FileResourceValidator.isValidFilenameLength(location, name, true))
			    return Messages.getString("WorkspaceDialog.FileNameExceedsMaxLength");
	    }
	    
	    return null;
	}
	
	/**
	 * Validate the whole workspace path.
	 * @return null if valid, error message otherwise.
	 */
	public String validateWorkspaceLocation(){		
		// The full path is the location joined to the name by addBackslash, for example location
		// "C:\ws" and name "Proj" give "C:\ws\Proj".
		String locationAndFileName = getWorkspaceLocationAndFile();
		File f = new File(locationAndFileName);
		
	    // look for already-existing workspaces
	    if (f.isDirectory()) {
	      FileFilter tmpDirFilter = new FileFilter() {
	        
	    	  public boolean accept(File file) {
	          // Any .exw file directly inside the target folder means a workspace is already
	          // there. Subfolders are not searched.
	          if ((file.isFile()) && (file.getName().endsWith(".exw")))
	            return true;
	          
	          return false;
	        }
	      };
	      File[] files = f
	          .listFiles(tmpDirFilter);
	      // If listFiles returns null, that is treated as no existing workspace.
	      if ((files != null) && (files.length > 0)) {
	    	  return Messages
	            .getString("WorkspaceDialog.WorkspaceAlreadyExists"); //$NON-NLS-1$
	      }
	    }
		
		// get the proposed path
	    File proposedDirectoryPath = getPath(f);

	    // if we were unable to find a valid path
	    if (proposedDirectoryPath == null) {
	      return Messages
	          .getString("WorkspaceDialog.InvalidDirectory"); //$NON-NLS-1$
	    } else if (isReadOnlyDirectory(proposedDirectoryPath)) {
	    	return Messages.getString("WorkspaceDialog.ReadOnlyDirectory"); //$NON-NLS-1$	      
	    } 
	    
	    return null;
	}
	
	
	/**
	 * Method isReadOnlyDirectory.
	 * @param directory
	 * @return boolean
	 */
	protected boolean isReadOnlyDirectory(File directory) {
		return FileSysManip.isReadOnlyDirectory(directory);
	}
	
	/**
	 * Gets workspace file name
	 * @return String
	 * 
	 */
	private String getWorkspaceLocationAndFile(){
		return FileSysManip.addBackslash(location) + name;
	}
	
	
	 /**
	   * Finds the nearest existing parent directory of the given file.
	   * @param f File
	   * @return File
	   */
	  private File getPath(File f) {
	    // This walks up from the parent until a directory exists. It returns null when no ancestor
	    // exists.
	    File directory = f.getParentFile();

	    while (directory != null && !directory.exists()) {
	      directory = directory.getParentFile();

	      if (directory == null)
	        break;
	    }

	    return directory;
	  }
}
