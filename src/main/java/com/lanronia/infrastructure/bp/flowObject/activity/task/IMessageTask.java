package com.lanronia.infrastructure.bp.flowObject.activity.task;

import com.lanronia.infrastructure.bp.IBPMessage;

/**
 * This interface serves to determine whether the task supports the
 * MESSAGE dependency.
 */
public interface IMessageTask
{
	/**
	 * Creates an IBPMessage object to be used as the target of the
	 * MESSAGE dependency.
	 */
	public IBPMessage createMessage();

	/**
	 * Returns the message for the Task.
	 */
	public IBPMessage getMessage();

	/**
	 * Sets the message for the Task.
	 */
	public void setMessage(IBPMessage message);
}
