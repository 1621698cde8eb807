package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.IBPWebService;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.TaskEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.task.BPImplementationTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPServiceTask;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;

/**
 * This represents a service task. A service task can accept one message and
 * return one message. It can also specify a web service.
 */
public class BPServiceTask extends BPTask implements IBPServiceTask
{

    /**
     * Helper for implementation and web service behaviour. In and out messages are stored on this
     * task directly, under separate roles.
     */
    private BPImplementationTask implTask = new BPImplementationTask();

    /**
     * BPServiceTask constructor
     */
    public BPServiceTask()
    {
        super();
        // Must run before any implementation or web service call, so the helper looks up the web
        // service on this task.
        implTask.setAggregateClass(this);
    }

    /**
     * Get the task nature.
     * 
     * @return the task nature: "Service"
     */
    public BPTaskType getTaskType()
    {
        return BPTaskType.Service;
    }

    /**
     * Get the associated in message
     * 
     * @return the in message element
     */
    public IBPMessage getInMessage()
    {
        ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
        // Reads only the inMessage role, so the out message is never returned here.
        return (IBPMessage) collector.retrieveSingleElementInOwner(this, "UML:BPServiceTask.inMessage", IBPMessage.class);
    }

    /**
     * Set the associated in message. Only one in message can be associated with
     * this node.
     * 
     * @param inMessage -
     *            the in message to associate with this node
     */
    public void setInMessage(IBPMessage inMessage)
    {
        // A null argument removes the current in message. Otherwise the owner is set to this
        // task's XMI ID before the message is added under the inMessage role.
        if (inMessage == null)
        {
            removeChild(getInMessage(), "UML:BPServiceTask.inMessage");
        }
        else
        {
            ((Element) inMessage).setAttributeValue("owner", this.getXMIID());
            addChild("UML:BPServiceTask.inMessage", "UML:BPServiceTask.inMessage", inMessage);
        }

        // Fires for both set and removal; on removal the argument is null.
        TaskEventDispatcher.INSTANCE.fireInMessageSet(this, inMessage);
    }

    /**
     * Get the associated out message
     * 
     * @return the out message
     */
    public IBPMessage getOutMessage()
    {
        ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
        // Reads only the outMessage role.
        return (IBPMessage) collector.retrieveSingleElementInOwner(this, "UML:BPServiceTask.outMessage", IBPMessage.class);
    }

    /**
     * Set the associated out message. Only one out message can be associated
     * with this node.
     * 
     * @param outMessage -
     *            the IBPMessage element
     */
    public void setOutMessage(IBPMessage outMessage)
    {
        // A null argument removes the current out message. Otherwise the owner is set to this
        // task's XMI ID before the message is added under the outMessage role.
        if (outMessage == null)
        {
            removeChild(getOutMessage(), "UML:BPServiceTask.outMessage");
        }
        else
        {
            ((Element) outMessage).setAttributeValue("owner", this.getXMIID());
            addChild("UML:BPServiceTask.outMessage", "UML:BPServiceTask.outMessage", outMessage);
        }

        // Fires for both set and removal; on removal the argument is null.
        TaskEventDispatcher.INSTANCE.fireOutMessageSet(this, outMessage);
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
