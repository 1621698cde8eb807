package com.lanronia.infrastructure.core.undoredo.file;

import com.lanronia.commons.file.FileSysManip;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class will facilitate modifying files and undo/redo capabilities.
 */
public abstract class FileChangeCommand extends FileCommand
{
	static private Log m_Log = LogFactory.getLog(FileChangeCommand.class);
	
	/**
	 * This file backs up the saved file of the file after this command has completed it's
	 * task.  This will allow seemless camparisons to be made.  Most notibly, is the XMI
	 * ID's still the same.
	 */
	protected File mPostOperationTempFile = null;
	
	public FileChangeCommand()
	{
		super();
	}

	/**
	 * Constructor for this class. It is important include the path to the file in the 
	 * file name parameter.
	 * @param fileName [in] Path and file name of the file to be modified.
	 */
	public FileChangeCommand(String fileName)
	{
		super(fileName);
	}

	/**
	 * This method will be called when ever execute is run, it will be run after
	 * the original file has been backed up.  It is assumed that the saved file will
	 * match that of the original file.
	 *
	 */
	public abstract void doAction();

	
	/**
	 * This method is called at the very end of the undo method.  All file moves 
	 * have been completed at this point and it is for any cleanup that needs to 
	 * follow, such as product models.
	 *
	 */
	public abstract void postUndo();

	/**
	 * This method is called at the very end of the redo method.  All file moves 
	 * have been completed at this point and it is for any cleanup that needs to 
	 * follow, such as product models.
	 *
	 */
	public abstract void postRedo();
	
	
	/**
	 * Backs up the existing file, calls the doAction method to perform what
	 * ever operations are required on the file, then keeps a copy of the result.
	 */
	public void execute()
	{
		// With no file found at construction, nothing is moved here or in undo and redo, but
		// postUndo and postRedo still run.
		if (mOriginalFile != null)
		{
			// Move the original file to a backup that is removed on exit
			mTempFile = backupFile(mOriginalFile);
			
			// The original is moved away rather than copied, so doAction starts with no file at
			// that path.
			if ( mTempFile != null )
				mTempFile.deleteOnExit();

			doAction();
			// A copy of the result lets redo restore it; both backups are kept until exit, so undo
			// and redo can repeat.
			mPostOperationTempFile = copyFile(mOriginalFile);
			if (mPostOperationTempFile != null)
			{
				mPostOperationTempFile.deleteOnExit();
			}	
		}

	}

	/**
	 * Restore file from the backup.
	 */
	public void undo()
	{
		try
		{
			if (mOriginalFile != null && mTempFile != null)
			{
				// Undo restores from a copy of the backup, leaving the backup in place for later
				// undos.
				if (mOriginalFile.delete())
				{
					if( FileSysManip.copyFile(mTempFile, mOriginalFile) == false)
					{
						if ( m_Log.isErrorEnabled() )
						{
							m_Log.error("Could not rename " + mOriginalFile.toString() + " to " + mTempFile );
						}
					}
				}
				else
				{
					m_Log.error("Could not delete " + mOriginalFile.toString());
				}
						
						
			}
		}
		catch (Exception e)
		{
			m_Log.error(e);
		}
		// Runs even when the file could not be restored or an exception was logged.
		postUndo();
	}

	/**
	 * Restore the file from the post operation backup
	 */
	public void redo()
	{
		try
		{
			if (mOriginalFile != null && mPostOperationTempFile != null)
			{
				if (mOriginalFile.delete())
				{
					// Copies rather than moves, so the post-action backup survives for the next
					// redo.
					if( FileSysManip.copyFile(mPostOperationTempFile, mOriginalFile) == false)
					{
						if ( m_Log.isErrorEnabled() )
						{
							m_Log.error("Could not rename " + mOriginalFile.toString() + " to " + mPostOperationTempFile );
						}
					}
				}
				else
				{
					m_Log.error("Could not delete " + mOriginalFile.toString());
				}
			}
		}
		catch (Exception e)
		{
			m_Log.error(e);
		}
		postRedo();
	}



}
