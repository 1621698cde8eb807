package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.IBPWebService;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.TaskEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.task.BPImplementationTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPSendTask;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;

/**
 * This class represents an UML:BPSendTask which is a specific type of an
 * UML:BPTask which defines a Send Task task on the Process Flow Diagram.
 * A Send Task class is a type of Task class.
 */
public class BPSendTask extends BPTask implements IBPSendTask
{
	/**
	 * Default constructor
	 */
	public BPSendTask()
	{
		// Binds the delegate to this task so web service lookups search this task.
		implTask.setAggregateClass(this);
	}

	/**
	 * Return the type of task
	 *
	 * @return the type of task
	 */
	public BPTaskType getTaskType()
	{
		return BPTaskType.Send;
	}

	/**
	 * Returns the message from the send task.
	 *
	 * @return the message from the send task
	 */
	public IBPMessage getMessage()
	{
		ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
		// Returns at most one message held under this task's message role.
		return collector.retrieveSingleElementInOwner(this, "UML:BPSendTask.message", IBPMessage.class);
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.task.IMessageTask#setMessage(com.lanronia.infrastructure.bp.IBPMessage)
	 */
	public void setMessage(IBPMessage message)
	{
		if (message == null)
		{
			// Null clears the current message. The event below still fires, carrying null.
			removeChild(getMessage(), "UML:BPSendTask.message");
		}
		else
		{
			((Element)message).setAttributeValue("owner", getXMIID());
			// The owner attribute is set to this task's XMI ID before the message is added as a
			// child.
			addChild("UML:BPSendTask.message", "UML:BPSendTask.message", message);
		}

		// Listeners are notified in both branches, so removal is also reported.
		TaskEventDispatcher.INSTANCE.fireMessageSet(this, message);
	}

	/**
	 * Get the implementation of the task.
	 * Applies to Business Rule, Global, Receive, Send, Service, and User
	 * Task classes.
	 */
	public BPImplementation getImplementation()
	{
		return implTask.getImplementation();
	}

	/**
	 * Set the implementation of the task.
	 * Applies to Business Rule, Global, Receive, Send, Service, and User
	 * Task classes.
	 */
	public void setImplementation(BPImplementation implementation)
	{
		implTask.setImplementation(implementation);
	}

	/**
	 * Returns the IBPWebService object that is the webService property of the task.
	 * Applies to Business Rule, Global, Receive, Send, Service, and User Task classes.
	 */
	public IBPWebService getWebService()
	{
		return implTask.getWebService();
	}

	/**
	 * Set the webService property of the task.
	 */
	public void setWebService(IBPWebService service)
	{
		implTask.setWebService(service);
	}

	@Override
	public void establishAttributes()
	{
		super.establishAttributes();
		// Base attributes are set first, then the delegate resets the implementation to
		// Unspecified.
		implTask.establishAttributes();
	}

	/**
	 * This data member is used to facilitate the reuse of all the implementation
	 * related methods code.  Delegate means to the implTask data member to handle
	 * them.
	 */
	private BPImplementationTask implTask = new BPImplementationTask();
}
