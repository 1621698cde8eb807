package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.IBPWebService;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.TaskEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.task.BPImplementationTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPReceiveTask;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;

/**
 * This class represents an UML:BPReceiveTask which is a specific type of
 * an UML:BPTask which defines a Receive Task task on the Process Flow
 * Diagram. A Receive Task class is a type of Task class.
 */
public class BPReceiveTask extends BPTask implements IBPReceiveTask
{
	/**
	 * Default constructor
	 */
	public BPReceiveTask()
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
		return BPTaskType.Receive;
	}

	/**
	 * Get the message from the receive task.
	 *
	 * @return the message from the receive task
	 */
	public IBPMessage getMessage()
	{
		ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
		// Returns at most one message held under this task's message role.
		return collector.retrieveSingleElementInOwner(this, "UML:BPReceiveTask.message", IBPMessage.class);
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.task.IMessageTask#setMessage(com.lanronia.infrastructure.bp.IBPMessage)
	 */
	public void setMessage(IBPMessage message)
	{
		if (message == null)
		{
			// Null clears the current message. The event below still fires, carrying null.
			removeChild(getMessage(), "UML:BPReceiveTask.message");
		}
		else
		{
			((Element)message).setAttributeValue("owner", getXMIID());
			// The owner attribute is set to this task's XMI ID before the message is added as a
			// child.
			addChild("UML:BPReceiveTask.message", "UML:BPReceiveTask.message", message);
		}

		// Listeners are notified in both branches, so removal is also reported.
		TaskEventDispatcher.INSTANCE.fireMessageSet(this, message);
	}

	/**
	 * Returns a boolean value indicating whether the receive task will spawn
	 * a new instance of the flow or whether it is contained within an
	 * existing instance.\n
	 * Applies to Receive Task class.
	 */
	public boolean getInstantiate()
	{
		// An absent attribute reads as false, so tasks join an existing instance unless set
		// otherwise.
		return getBooleanAttributeValue(INSTANTIATE, false);
	}

	/**
	 * Sets a boolean value indicating whether the receive task will spawn
	 * a new instance of the flow or whether it is contained within an
	 * existing instance.\n
	 * Applies to Receive Task class.
	 */
	public void setInstantiate(boolean instantiate)
	{
		setBooleanAttributeValue(INSTANTIATE, instantiate);
		// The event fires after the attribute is stored, so listeners read the new value.
		TaskEventDispatcher.INSTANCE.fireInstantiateSet(this, instantiate);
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
	 *  The string name of the attribute that represents whether the receive task
	 *  will create a new instance of the process flow.
	 */
	public static final String INSTANTIATE = "instantiate";

	/**
	 * This data member is used to facilitate the reuse of all the implementation
	 * related methods code.  Delegate means to the implTask data member to handle
	 * them.
	 */
	private BPImplementationTask implTask = new BPImplementationTask();
}
