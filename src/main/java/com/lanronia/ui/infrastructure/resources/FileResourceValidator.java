package com.lanronia.ui.infrastructure.resources;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.infrastructure.support.ProductHelper;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Class for performing various validations on File Resources.
 */
public class FileResourceValidator
{
    /**
     * Both limits are for the full absolute path; the name may use only what the base directory's
     * absolute path leaves over.
     */
    private static final int MAX_FILEPATH_LENGTH      = 235;
    /**
     * Five characters below the file limit, so a directory leaves room inside it for at least a
     * short file path.
     */
    private static final int MAX_DIRECTORYPATH_LENGTH = 230;
    
    
    public static boolean isValidName(String diaName)
    {
        String newName = StringUtilities.getValidFileName(diaName);
        
        if(newName.equals(diaName) == true)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * True when the name's length is at most the remaining budget under the parent's base
     * directory.
     */
    public static boolean isValidFilenameLength(final FileResource parent, final String name, final boolean isDirectoryName)
    {
        if(getMaxFilenameLength(parent, isDirectoryName) >= name.length())
            return true;
        return false;
    }
    
    public static boolean isValidFilenameLength(final String dir, final String name, final boolean isDirectoryName)
    {
        if(getMaxFilenameLength(dir, isDirectoryName) >= name.length())
            return true;
        return false;
    }

    /**
     * A null parent measures against the current workspace's base directory.
     */
    public static int getMaxFilenameLength(final FileResource parent, final boolean isDirectoryName)
    {
        final String baseDirectory;
        if(parent == null)
            baseDirectory = ProductHelper.getWorkspace().getBaseDirectory();
        else
            baseDirectory = parent.getBaseDirectory();
        
        return getMaxFilenameLength(baseDirectory, isDirectoryName);
    }

    /**
     * Remaining name budget under dir. Example: a 40-character absolute dir leaves 235 - 40 = 195
     * for a file name, or 190 for a directory name. A path longer than the limit gives a negative
     * result, which every name fails.
     */
    public static int getMaxFilenameLength(final String dir, final boolean isDirectoryName)
    {
        // An empty dir resolves to the process working directory through File.getAbsolutePath, so
        // that path's length is subtracted.
        final IPath path = new Path(dir);
        final File newDir = new File(path.toOSString());
        final int currentLength = isDirectoryName ? MAX_DIRECTORYPATH_LENGTH : MAX_FILEPATH_LENGTH;
        return currentLength - newDir.getAbsolutePath().length();
    }

    /**
     * This method will return true if the diagram name is valid to be 
     * persisted as a file. This is not to be used for those who do not wish
     * to create files on the disk. Also this is not to be used to determine if 
     * it is valid for display in a frame or on a tab. This is for persisting 
     * to disk.
     * @param name 'name' The name of the prospective new diagram. Can NOT be 
     * null and can NOT be blank  -- if either are true, this function will  
     * return false. Also, this may be, but is NOT necessarily the name of an 
     * existing diagram -- it is just the candidate diagram name. This just 
     * checks if the name is valid.
     * @return boolean True if the diagram name can be used to persist the
     * file to disk. False if not, indicating the name is invalid for disk 
     * persistence.
     */
    static public boolean isValidDiagramName(final String name)
    {
        if (StringUtilities.isNullOrEmpty(name))
        {
            return false;
        }
        String validDiaName = StringUtilities.getValidFileName2(name);
        // the name must not contain characters that are invalid in a file name
        if (!validDiaName.equals(name))
        {
            return false;
        }
        // also, name must be at least one character
        if (validDiaName.length() < 1)
        {
            return false;
        }
        // also, the name must not be too long of a file name, if its a fileName that will hit disk
        if (! isValidFilenameLength((FileResource) null, validDiaName, false))
        {
            return false;
        }
        // also, the name must not be a reserved name -- we have code for that, so let's use it
        if (FileSysManip.isReservedFileName(name))
        {
            return false;
        }
        return true;
        
    }// end isValidDiagramName(...)


    
    
}
