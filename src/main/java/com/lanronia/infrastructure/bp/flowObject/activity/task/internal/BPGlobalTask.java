package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.IBPWebService;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.TaskEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.task.BPImplementationTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPGlobalTask;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;

/**
 * A global task is basically something that exists outside of the context of
 * the graph (diagram), for example, a Web Service Task. The main difference
 * between a global task and a normal task is that a global task can be
 * associated with a message.
 */
public class BPGlobalTask extends BPTask implements IBPGlobalTask
{
	/**
	 * Default constructor
	 */
	public BPGlobalTask()
	{
		// Binds the delegate to this task so web service lookups search this task and not the
		// delegate.
		implTask.setAggregateClass(this);
	}

	/**
	 * Return the type of task
	 *
	 * @return the type of task
	 */
	public BPTaskType getTaskType()
	{
		// Global tasks report None as their type, not a dedicated constant.
		return BPTaskType.None;
	}

	/**
	 * Returns the inbound message for the Global Task.
	 */
	public IBPMessage getInMessage()
	{
		ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
		// Returns at most one message held under the inMessage role of this task.
		return collector.retrieveSingleElementInOwner(this, "UML:BPGlobalTask.inMessage", IBPMessage.class);
	}

	/**
	 * Sets the inbound message for the Global Task.
	 */
	public void setInMessage(IBPMessage message)
	{
		if (message == null)
		{
			// Null clears the current in-message. The event below still fires, carrying null.
			removeChild(getInMessage(), "UML:BPGlobalTask.inMessage");
		}
		else
		{
			((Element)message).setAttributeValue("owner", getXMIID());
			// The owner attribute is set to this task's XMI ID before the message is added as a
			// child.
			addChild("UML:BPGlobalTask.inMessage", "UML:BPGlobalTask.inMessage", message);
		}

		// Listeners are notified in both branches, so removal is also reported.
		TaskEventDispatcher.INSTANCE.fireInMessageSet(this, message);
	}

	/**
	 * Returns the outbound message for the Global Task.
	 */
	public IBPMessage getOutMessage()
	{
		ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
		return collector.retrieveSingleElementInOwner(this, "UML:BPGlobalTask.outMessage", IBPMessage.class);
	}

	/**
	 * Sets the outbound message for the Global Task.
	 */
	public void setOutMessage(IBPMessage message)
	{
		if (message == null)
		{
			// Null clears the current out-message. The event below still fires, carrying null.
			removeChild(getOutMessage(), "UML:BPGlobalTask.outMessage");
		}
		else
		{
			((Element)message).setAttributeValue("owner", getXMIID());
			addChild("UML:BPGlobalTask.outMessage", "UML:BPGlobalTask.outMessage", message);
		}

		// Listeners are notified in both branches, so removal is also reported.
		TaskEventDispatcher.INSTANCE.fireOutMessageSet(this, message);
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
