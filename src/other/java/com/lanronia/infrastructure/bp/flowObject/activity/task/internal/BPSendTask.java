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
 * This describes a send task. A send task defines a message which is sent
 * out.
 */
public class BPSendTask extends BPTask implements IBPSendTask
{

    /**
     * Helper for implementation and web service behaviour, bound to this task in the constructor.
     */
    private BPImplementationTask implTask = new BPImplementationTask();

    /**
     * BPSendTask constructor
     */
    public BPSendTask()
    {
        super();
        // Must run before any implementation or web service call, so lookups search this task.
        implTask.setAggregateClass(this);
    }

    /**
     * Get the task nature.
     * 
     * @return the task nature: "Send"
     */
    public BPTaskType getTaskType()
    {
        return BPTaskType.Send;
    }

    /**
     * Returns the message sent by the activity
     * 
     * @return the message
     */
    public IBPMessage getMessage()
    {
        ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
        return collector.retrieveSingleElementInOwner(this, "UML:BPSendTask.message", IBPMessage.class);
    }

    /**
     * Sets the Message sent by the Send Activity
     * 
     * @param message -
     *            a IBPMessage object
     */
    public void setMessage(IBPMessage message)
    {
        // A null message removes the current one under the message role. Otherwise the owner is
        // set to this task's XMI ID before the message is added.
        if (message == null)
        {
            removeChild(getMessage(), "UML:BPSendTask.message");
        }
        else
        {
            ((Element) message).setAttributeValue("owner", this.getXMIID());
            addChild("UML:BPSendTask.message", "UML:BPSendTask.message", message);
        }

        // Fires for both set and removal; on removal the argument is null.
        TaskEventDispatcher.INSTANCE.fireMessageSet(this, message);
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
