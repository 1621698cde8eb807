/*
 * Changes a data type's name, width and scale as one undoable step, with the old values captured
 * when the command is built.
 */
package com.lanronia.edo.ui.commands;

import com.lanronia.edo.infrastructure.core.DataType;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class ChangeDataTypeCommand extends ETCommand {
	private final DataType datatype;
	private String oldName;
	private int oldWidth;
	private int oldScale;
	private String newName;
	private int newWidth;
	private int newScale;

	public ChangeDataTypeCommand(DataType datatype,
			Class clazz,
			String name,
			int width,
			int scale) {
		super("Change Datatype");
		// The old values are read here, so the command must be built before anything else changes
		// the data type.
		oldName = datatype.getName();
		oldWidth = datatype.getWidth(clazz);
		oldScale = datatype.getScale(clazz);
		this.datatype = datatype;
		this.newName = name;
		this.newScale = scale;
		this.newWidth = width;
	}
	
	/**
	 * Returns false when nothing would change: for example, an old width of 10 and scale of 2,
	 * matched by the new ones, and an unchanged name.
	 */
	public boolean canExecute() {
		if ((oldScale == newScale) &&
			(oldWidth == newWidth) &&
			(datatype.getName().equals(newName))) {
			return false;
		}
		return true;
	}
	
	public void execute() {
		super.execute();
		redo();
	}
	
	public void redo() {
		super.redo();
		datatype.setScale(newScale);
		datatype.setWidth(newWidth);
		datatype.setName(newName);
	}
	
	public void undo() {
		super.undo();
		datatype.setScale(oldScale);
		datatype.setWidth(oldWidth);
		datatype.setName(oldName);
	}
}
