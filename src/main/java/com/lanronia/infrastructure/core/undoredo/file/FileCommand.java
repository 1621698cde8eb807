package com.lanronia.infrastructure.core.undoredo.file;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.file.UniqueFilenameGenerator;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

import java.io.File;

/**
 * This class will facilitate file operations and undo/redo capabilities
 */
public abstract class FileCommand extends ETCommand
{
	private static final String TEMP_FILE_PREFIX = "~etb_";
	private static final String TEMP_FILE_POSTFIX = "tmp";

	/**
	 * This will be the new or modified file that is an alis for the current name and location
	 * effected by this command.
	 */
	protected File mOriginalFile = null;
	
	/**
	 * This will be a copy of the original file as it existed when this command was relavant.
	 */	
	protected File mTempFile = null;
	
	/**
	 * The directory in where temporary files will be created and copied to in the
	 * normal operations of a command.
	 */
	protected File mTempDir = null;

	public FileCommand()
	{
		super();
		// Backups go to the system temp directory unless setTempDire names another one.
		String tempDir = System.getProperty("java.io.tmpdir");
		mTempDir = new File(tempDir);
	}

	public FileCommand(String fileName)
	{
		this(); // Call base class constructor
		mOriginalFile = new File(fileName);

		// Make sure the file exists
		// Null it out if not.
		if (!mOriginalFile.exists() || !mOriginalFile.isFile())
		{
			mOriginalFile = null;
		}
	}

	/**
	 * @param fileName
	 * @param backLocation
	 */
	public FileCommand(String fileName, String backLocation)
	{
		this(fileName);
		// An unusable location keeps the system temp directory.
		setTempDire(backLocation);
	}

	/**
	 * Ensures a directory exists. If it does not, the function will attempt to create
	 * the directory at the path specified. If that call fails, the function will 
	 * return null
	 */
	protected File ensureDir(String dirLocation)
	{
		File location = new File(dirLocation);
		// Only one level is created; mkdir fails when the parent is missing, and the method then
		// returns null.
		if (!location.exists() || !location.isDirectory())
		{
			// Try to create it
			if (!location.mkdir())
			{
				// Return null back to caller
				location = null;
			}
		}

		return location;
	}

	/**
	 * Assigns mTempDir to point to the location specified by the
	 * tempDir variable. Function will validate the string before
	 * assigning the access location. If an invalid file specifier is supplied
	 * nothing will change
	 * @param tempDir
	 */
	protected void setTempDire(String tempDir)
	{
		File location = ensureDir(tempDir);
		if (location != null)
			mTempDir = location; // The backup location is fine
	}

	/**
	 * Copies a file to the default mTempDir
	 */
	protected File copyFile(File sourceFile)
	{
		return copyFile(sourceFile, mTempDir);
	}

	/**
	 * Copies a file to the given target location
	 */
	protected File copyFile(File sourceFile, File targetLocation)
	{
		File ret = null;
		if (sourceFile.exists() && sourceFile.isFile() && targetLocation.exists() && targetLocation.isDirectory())
		{
			try
			{
				// createTempFile reserves a unique name; the empty file is deleted so that the
				// copy creates it.
				ret = File.createTempFile(TEMP_FILE_PREFIX, TEMP_FILE_POSTFIX, targetLocation);
				ret.delete();
				if( FileSysManip.copyFile(sourceFile.getAbsolutePath(), ret.getAbsolutePath()) == false)
				{
					// Failure to copy
					ret = null;
				}
			}
			catch (Exception e)
			{
				ret = null;
			}
		}

		return ret;
	}

	/**
	 * Moves a file to the default mTempDir
	 */
	protected File backupFile(File sourceFile)
	{
		return moveFile(sourceFile, mTempDir);
	}

	/**
	 * Moves a file to the given target location
	 */
	protected File moveFile(File sourceFile, File targetLocation)
	{
		File tempFile = null;
		if (sourceFile.exists() && sourceFile.isFile() && targetLocation.exists() && targetLocation.isDirectory())
		{
			try
			{
				// The name is built from the prefix and the source name, so the backup can be
				// matched to its file.
				String uniqueFilename = UniqueFilenameGenerator.getUniqueFilename(TEMP_FILE_PREFIX + sourceFile.getName(), TEMP_FILE_POSTFIX);
				
				tempFile = new File(targetLocation, uniqueFilename);
				
				
				// A failed rename returns null, as does a missing source file or target directory.
				if (sourceFile.renameTo(tempFile) == false)
				{
					// Failure to rename
					Thread.dumpStack();
					tempFile = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return tempFile;
	}

	/**
	 * Moves a file to the given target location
	 */
	protected File moveFile(String sourceFile, String targetLocation)
	{
		File ret = null;
		File source = new File(sourceFile);
		if (source.exists() && source.isFile())
		{
			File location = ensureDir(targetLocation);
			if (location != null)
			{
				try
				{
					ret = File.createTempFile(TEMP_FILE_PREFIX, TEMP_FILE_POSTFIX, location);
					ret.delete();
					if (source.renameTo(ret) == false)
					{
						// Failure to rename
						ret = null;
					}
				}
				catch (Exception e)
				{
					Thread.dumpStack();
				}
			}
		}
		return ret;
	}
}
