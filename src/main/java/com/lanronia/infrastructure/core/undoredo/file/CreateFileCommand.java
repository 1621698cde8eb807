package com.lanronia.infrastructure.core.undoredo.file;

/**
 * This class will facilitate creating files and undo/redo capabilities.
 */
public class CreateFileCommand extends FileCommand
{

	public CreateFileCommand()
	{
		super();
	}

	/**
	 * Creates the file - this function MUST be called prior to any call to
	 * redo. After that, you may undo or redo changes, but
	 * NEVER call this function again
	 */
	public void execute()
	{
		try
		{
			// createNewFile returns false when the file already exists, so undo never moves a file
			// this command did not create.
			if (!mOriginalFile.createNewFile()) // Default means to return false
				// on failure
				mOriginalFile = null;
		}
		catch (Exception e)
		{
			mOriginalFile = null;
		}
	}

	/**
	 * If the file has been removed by undo, this will restore it
	 */
	public void redo()
	{
		// Undo leaves the backup's location in mTempDir, and redo renames it back to the original
		// path.
		if (mTempDir != null)
			mTempDir.renameTo(mOriginalFile);
	}

	/**
	 * If an file has been created, this will move it to a backup
	 */
	public void undo()
	{
		if (mOriginalFile != null)
			mTempDir = backupFile(mOriginalFile);
	}



}
