/*
 * Undoable change of a data object's type. execute saves the current type and then calls redo,
 * which writes the new type, and undo writes the saved type back.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.artifact.internal.BPDataObject;
import com.lanronia.infrastructure.bp.artifact.internal.BPDataObjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateDataObjectTypeCommand extends ETCommand
{
	private final BPDataObjectType newType;
	private final BPDataObject dataobject;
	private BPDataObjectType oldType;

	public UpdateDataObjectTypeCommand(BPDataObjectType newType, BPDataObject dataobject)
	{
		super("Change DataObject Type");
		this.newType = newType;
		this.dataobject = dataobject;
	}

	public void execute()
	{
		super.execute();
		// Captured only here, so undo must follow an execute. Calling redo below keeps the write
		// in one place for both the first run and later redos.
		oldType = dataobject.getDataObjectType();
		redo();
	}

	public void redo()
	{
		super.redo();
		dataobject.setDataObjectType(newType);

	}

	public void undo()
	{
		super.undo();
		dataobject.setDataObjectType(oldType);
	}

}
