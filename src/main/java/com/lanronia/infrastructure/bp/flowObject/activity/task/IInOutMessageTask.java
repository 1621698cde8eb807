package com.lanronia.infrastructure.bp.flowObject.activity.task;

import com.lanronia.infrastructure.bp.IBPMessage;

/**
 * This interface serves to determine whether the task supports the
 * IN_MESSAGE and OUT_MESSAGE tags.
 */
public interface IInOutMessageTask
{
	/**
	 * Create an IBPMessage object to be used as the target of the
	 * IN_MESSAGE or OUT_MESSAGE dependency.
	 */
	public IBPMessage createMessage();

	/**
	 * Returns the inbound message for the task.
	 */
	public IBPMessage getInMessage();

	/**
	 * Sets the inbound message for the task.
	 */
	public void setInMessage(IBPMessage message);

	/**
	 * Returns the outbound message for the task.
	 */
	public IBPMessage getOutMessage();

	/**
	 * Sets the outbound message for the task.
	 */
	public void setOutMessage(IBPMessage message);
}
