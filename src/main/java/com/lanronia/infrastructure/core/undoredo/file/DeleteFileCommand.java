package com.lanronia.infrastructure.core.undoredo.file;

import java.io.File;

/**
 * This class will facilitate deleting files and undo/redo capabilities.
 * !!!WARNING!!! - This should *NEVER* be used to delete temporary TWC files.
 * Using this can lead to a situation where or original file is deleted and then
 * the temp file that was used to restore that file is deleted upon exit, which 
 * will lead to project corruption.
 */
public class DeleteFileCommand extends FileCommand
{
	public DeleteFileCommand(String fileName)
	{
		super(fileName); // Call base class constructor
	}

	public DeleteFileCommand(File file)
	{
		// Only the absolute path of the file is kept.
		super(file.getAbsolutePath());
	}

	/**
	 * Deletes the file related to this command. 
	 * !!!IMPORTANT!!! 
	 * DeleteFileCommand.execute() MUST be called with a 
	 * "doSomething" method call to avoid a file deletion with no undoable 
	 * operation.
	 */
	public void execute()
	{
		if (mOriginalFile != null)
		{
			// The file is moved to a backup that is removed on exit;
			// a failed move only dumps the stack.
			mTempFile = backupFile(mOriginalFile);
			if (mTempFile != null)
			{
				// If undo renames the backup back, nothing is left at this path to delete on exit;
				// redo moves the file here again.
				mTempFile.deleteOnExit();
			}
			else
			{
				Thread.dumpStack();
			}

		}
	}

	/**
	 * If the file has been deleted, this will delete it again
	 */
	public void redo()
	{
		// Redo moves the restored file back to the same backup path, which is still marked for
		// deletion on exit.
		if (mOriginalFile != null && mTempFile != null)
			mOriginalFile.renameTo(mTempFile);
	}

	/**
	 * If an file has been deleted, this will restore that file
	 */
	public void undo()
	{
		// Both checks make undo do nothing when the file never existed or the backup move failed.
		if (mOriginalFile != null && mTempFile != null)
			mTempFile.renameTo(mOriginalFile);
	}



}
