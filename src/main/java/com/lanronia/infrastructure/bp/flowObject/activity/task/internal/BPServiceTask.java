/*
 * Models a service task in the process model, keeping its in and out messages as owned child
 * elements and handing implementation and web-service details to an aggregated
 * BPImplementationTask. Each message setter either removes the current child when given null or
 * stamps the message with this task's XMI id and attaches it, and then always notifies
 * TaskEventDispatcher. The task type is fixed to Service rather than read from the stored
 * attribute.
 */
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
 * {@code BPServiceTask} is an implementation of a service task.
 */
public class BPServiceTask extends BPTask implements IBPServiceTask {
    /**
     * Helper that holds the implementation and web-service state for this task; the getters and
     * setters further down forward to it.
     */
    private BPImplementationTask implTask = new BPImplementationTask();

    public BPServiceTask() {
        // Registers this task as the helper's aggregate, before any of the delegating methods can
        // be called on it.
        implTask.setAggregateClass(this);
    }

    @Override
    public BPTaskType getTaskType() {
        // Overrides the base lookup of the stored taskType attribute, so a service task reports
        // Service whatever that attribute holds.
        return BPTaskType.Service;
    }

    @Override
    public IBPMessage getInMessage() {
        ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
        return collector.retrieveSingleElementInOwner(this, "UML:BPServiceTask.inMessage",
                IBPMessage.class);
    }

    @Override
    public void setInMessage(IBPMessage message) {
        // With null, the current in message is found through getInMessage and removed; with a
        // message, its owner attribute is first set to this task's XMI id and it is then added
        // under the inMessage child name.
        if (message == null)
            removeChild(getInMessage(), "UML:BPServiceTask.inMessage");
        else {
            ((Element) message).setAttributeValue("owner", getXMIID());
            addChild("UML:BPServiceTask.inMessage", "UML:BPServiceTask.inMessage", message);
        }
        // Runs on both branches, so listeners are told even when the message is cleared, and they
        // receive null in that case.
        TaskEventDispatcher.INSTANCE.fireInMessageSet(this, message);
    }

    @Override
    public IBPMessage getOutMessage() {
        ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
        return collector.retrieveSingleElementInOwner(this, "UML:BPServiceTask.outMessage",
                IBPMessage.class);
    }

    @Override
    public void setOutMessage(IBPMessage message) {
        // Follows the same null-removes, otherwise-own-and-add pattern as setInMessage, but under
        // the outMessage child name.
        if (message == null)
            removeChild(getOutMessage(), "UML:BPServiceTask.outMessage");
        else {
            ((Element) message).setAttributeValue("owner", getXMIID());
            addChild("UML:BPServiceTask.outMessage", "UML:BPServiceTask.outMessage", message);
        }
        TaskEventDispatcher.INSTANCE.fireOutMessageSet(this, message);
    }

    @Override
    public BPImplementation getImplementation() {
        return implTask.getImplementation();
    }

    @Override
    public void setImplementation(BPImplementation implementation) {
        implTask.setImplementation(implementation);
    }

    @Override
    public IBPWebService getWebService() {
        return implTask.getWebService();
    }

    @Override
    public void setWebService(IBPWebService service) {
        implTask.setWebService(service);
    }

    @Override
    public void establishAttributes() {
        super.establishAttributes();
        // The helper sets up its attributes after the inherited task attributes.
        implTask.establishAttributes();
    }
}
