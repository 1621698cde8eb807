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
 * This class represents a receive task, which defines what messages are
 * consumed. It can also specify a web service.
 */
public class BPReceiveTask extends BPTask implements IBPReceiveTask
{

    /**
     * Attribute name that holds the instantiate flag.
     */
    public static final String INSTANTIATE = "instantiate";
    /**
     * This helper holds the implementation and web service behaviour. It works on this task only
     * after the constructor makes the task its aggregate class.
     */
    private BPImplementationTask implTask = new BPImplementationTask();

    /**
     * BPReceiveTask constructor
     */
    public BPReceiveTask()
    {
        super();
        // Must run before any implementation or web service call. Until it does, the helper's
        // lookups have no owning task to search.
        implTask.setAggregateClass(this);
    }

    /**
     * Get the task nature.
     * 
     * @return the task nature: "Receive"
     */
    public BPTaskType getTaskType()
    {
        return BPTaskType.Receive;
    }

    /**
     * Get the associated message
     * 
     * @return the message element
     */
    public IBPMessage getMessage()
    {
        ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
        return collector.retrieveSingleElementInOwner(this, "UML:BPReceiveTask.message", IBPMessage.class);
    }

    /**
     * Set the associated message
     * 
     * @param message -
     *            the message to be associated with this task.
     */
    public void setMessage(IBPMessage message)
    {
        // A null message removes the current one under the message role. Otherwise the owner is
        // set to this task's XMI ID before the message is added.
        if (message == null)
        {
            removeChild(getMessage(), "UML:BPReceiveTask.message");
        }
        else
        {
            ((Element) message).setAttributeValue("owner", this.getXMIID());
            addChild("UML:BPReceiveTask.message", "UML:BPReceiveTask.message", message);
        }

        // Fires for both set and removal; on removal the argument is null.
        TaskEventDispatcher.INSTANCE.fireMessageSet(this, message);
    }

    /**
     * Returns boolean that indicates if the receive task should instantiate
     * processing of that task. Defaults to false when not set.
     * 
     * @return a boolean value
     */
    public boolean getInstantiate()
    {
        // Returns false when the attribute has never been set.
        return getBooleanAttributeValue(INSTANTIATE, false);
    }

    /**
     * Set the value of the instantiate flag.
     * 
     * @param instantiate -
     *            a boolean value
     */
    public void setInstantiate(boolean instantiate)
    {
        setBooleanAttributeValue(INSTANTIATE, instantiate);

        TaskEventDispatcher.INSTANCE.fireInstantiateSet(this, instantiate);
    }

    /**
     * Return the implementation type of the task.
     */
    public BPImplementation getImplementation()
    {
        return implTask.getImplementation();
    }

    /**
     * Set the implementation type of the task.
     */
    public void setImplementation(BPImplementation implementation)
    {
        implTask.setImplementation(implementation);
    }

    /**
     * Get the web service associated with this activity
     * 
     * @return the IBPWebService object
     */
    public IBPWebService getWebService()
    {
        return implTask.getWebService();
    }

    /**
     * Associate a web service with this activity
     * 
     * @param service -
     *            the IBPWebService object
     */
    public void setWebService(IBPWebService service)
    {
        implTask.setWebService(service);
    }

    /**
     * Base attributes first. The helper then sets WebService and creates the default web service
     * on this task.
     */
    public void establishAttributes()
    {
        super.establishAttributes();
        implTask.establishAttributes();
    }
}
