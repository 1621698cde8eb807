/*
 * Changes a task's category as an undoable command: the constructor records the current category,
 * execute runs the base execute and then redo, redo sets the new category, and undo restores the
 * recorded one. A category change made between construction and execution would be lost on undo.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

public class TransformTaskCategoryCommand extends ETGEFCommand {

	private BPTask			task;
	private BPTask.TaskCategory	transformTaskCategory;
	private BPTask.TaskCategory	oldTaskCategory;

	public TransformTaskCategoryCommand(DiagramEditor diagramEditor, BPTask task, BPTask.TaskCategory taskCategory) {
		super(diagramEditor, "Convert Task to " + taskCategory);
		this.task = task;
		this.oldTaskCategory = task.getTaskCategory();
		this.transformTaskCategory = taskCategory;
	}

	@Override
	public void execute() {
		super.execute();
		redo();
	}

	@Override
	public void undo() {
		super.undo();
		this.task.setTaskCategory(this.oldTaskCategory);
	}

	@Override
	public void redo() {
		super.redo();
		this.task.setTaskCategory(this.transformTaskCategory);
	}
}
