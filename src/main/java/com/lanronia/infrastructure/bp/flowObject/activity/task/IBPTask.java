package com.lanronia.infrastructure.bp.flowObject.activity.task;

import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;

/**
 * This interface describes a UML:BPTask, an ETTM specific extension of UML:BPActivity
 *  which defines a Task on the Process Flow Diagram.
 * Use this class' methods to set the specifics of any Task.
 * @Parent IBPActivity
 */
public interface IBPTask extends IBPActivity
{
	/**
	 * Get the task type.\n
	 * Applies to all Task classes.
	 */
	public BPTaskType getTaskType();

	/**
	 * Set the read only task type.\n
	 * Applies to all Task classes.
	 */
	public void setTaskType(BPTaskType taskType);

	/**
	 * Get the task category.\n
	 * Applies to all Task classes.
	 */
	public BPTask.TaskCategory getTaskCategory();

	/**
	 * Set the task category.\n
	 * Applies to all Task classes.
	 */
	public void setTaskCategory(BPTask.TaskCategory taskCategory);

	/**
	 * Returns whether this task will be executed only in case of event or it
	 * will execute in any case.
	 */
	public boolean getIsACompensation();

	/**
	 * Sets the read-only boolean value that determines whether this task will
	 * be executed only in case of an event or it will execute in any case.
	 */
	public void setIsACompensation(boolean isACompensation);
}
