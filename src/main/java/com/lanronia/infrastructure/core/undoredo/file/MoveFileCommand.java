package com.lanronia.infrastructure.core.undoredo.file;

import com.lanronia.commons.file.FileSysManip;

public class MoveFileCommand extends FileCommand
{
	private String mSourceFile = "";
	private String mTargetFile = "";

	public MoveFileCommand(String source, String target)
	{
		super();
		mSourceFile = source;
		mTargetFile = target;
	}


	/**
	 * Moves the file related to this command. 
	 */
	public void execute()
	{
		// No backup is taken; undo simply renames the target path back to the source path.
		FileSysManip.renameFile(mSourceFile, mTargetFile);
	}

	/**
	 * If the file has been moved, this will redo the move
	 */
	public void redo()
	{
		execute();
	}

	/**
	 * If the file has been moved, this will undo the move
	 */
	public void undo()
	{
		FileSysManip.renameFile(mTargetFile, mSourceFile);
	}
}
