/*
 * Models a user task whose performers are kept as tagged values named "performer", alongside in
 * and out messages held as owned child elements. Adding, removing and renaming a performer works
 * on those tagged values; adding and removing notify TaskEventDispatcher, but renaming does not.
 * The message setters either remove the current child on null or take ownership of the given
 * message, and then fire an event. Implementation and web-service data are forwarded to an
 * aggregated BPImplementationTask, and the task type is fixed to User.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.IBPWebService;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.TaskEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.task.BPImplementationTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPUserTask;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ITaggedValue;

import java.util.List;

/**
 * {@code BPUserTask} is an implementation of a user task.
 */
public class BPUserTask extends BPTask implements IBPUserTask {
    /**
     * Holds this task's implementation and web-service state; the later accessors forward to it.
     */
    private BPImplementationTask implTask = new BPImplementationTask();

    public BPUserTask() {
        super();
        // Links the helper back to this task once the base class has been constructed.
        implTask.setAggregateClass(this);
    }

    @Override
    public BPTaskType getTaskType() {
        // Returns User without reading the stored taskType attribute that the base class would
        // consult.
        return BPTaskType.User;
    }

    /**
     * Add a performer tagged value to the task.
     *
     * @param performer
     *            The new performer to be added.
     */
    @Override
    public ITaggedValue addPerformer(String performer) {
        // addPerformer does no duplicate check itself, so the same name can be added twice as
        // separate tagged values.
        ITaggedValue tv = addTaggedValue("performer", performer);
        TaskEventDispatcher.INSTANCE.firePerformerAdded(this, performer);
        return tv;
    }

    /**
     * Remove a performer.
     *
     * @param performer
     *            The performer to be removed.
     */
    @Override
    public void removePerformer(String performer) {
        List<ITaggedValue> values = getTaggedValuesByName("performer");
        // A null result means there are no performer values to search, so nothing is removed.
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                ITaggedValue val = values.get(i);
                if (val.getDataValue().equals(performer)) {
                    removeTaggedValue(val);
                    // Stops after the first tagged value whose data equals the name; if a
                    // performer was added twice, one copy is left behind.
                    break;
                }
            }
        }
        // Fires even when no tagged value matched, so listeners can be told about a removal that
        // changed nothing.
        TaskEventDispatcher.INSTANCE.firePerformerRemoved(this, performer);
    }

    /**
     * Gets a list of Performers.
     * Returns null if no performer tagged values could be retrieved.
     */
    @Override
    public List<String> getPerformers() {
        List<String> retVal = null;
        List<ITaggedValue> values = getTaggedValuesByName("performer");
        // Returns null when the tagged-value lookup gives null, and otherwise a new list of data
        // values in lookup order, which may be empty.
        if (values != null) {
            retVal = new ETArrayList<String>();
            for (int i = 0; i < values.size(); i++) {
                retVal.add(values.get(i).getDataValue());
            }
            return retVal;
        }
        return retVal;
    }

    @Override
    public IBPMessage getInMessage() {
        ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
        return collector.retrieveSingleElementInOwner(this, "UML:BPUserTask.inMessage",
                IBPMessage.class);
    }

    @Override
    public void setInMessage(IBPMessage message) {
        // With null, the current in message is removed; otherwise the message's owner attribute is
        // set to this task's XMI id and it is added under the inMessage child name.
        if (message == null)
            removeChild(getInMessage(), "UML:BPUserTask.inMessage");
        else {
            ((Element) message).setAttributeValue("owner", getXMIID());
            addChild("UML:BPUserTask.inMessage", "UML:BPUserTask.inMessage", message);
        }
        // Fires on both branches, passing null when the message was cleared.
        TaskEventDispatcher.INSTANCE.fireInMessageSet(this, message);
    }

    @Override
    public IBPMessage getOutMessage() {
        ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
        return collector.retrieveSingleElementInOwner(this, "UML:BPUserTask.outMessage",
                IBPMessage.class);
    }

    @Override
    public void setOutMessage(IBPMessage message) {
        // Same pattern as setInMessage, but under the outMessage child name.
        if (message == null)
            removeChild(getOutMessage(), "UML:BPUserTask.outMessage");
        else {
            ((Element) message).setAttributeValue("owner", getXMIID());
            addChild("UML:BPUserTask.outMessage", "UML:BPUserTask.outMessage", message);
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

    /**
     * Rename a performer.
     *
     * @param oldPerformer
     *            The old performer.
     * @param newPerformer
     *            The new performer.
     */
    @Override
    public void renamePerformer(String oldPerformer, String newPerformer) {
        List<ITaggedValue> values = getTaggedValuesByName("performer");
        // Only the first tagged value matching oldPerformer is repopulated in place under the name
        // "performer"; any duplicates keep the old name, and no performer event is fired.
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                ITaggedValue val = values.get(i);
                if (val.getDataValue().equals(oldPerformer)) {
                    val.populate("performer", newPerformer);
                    return;
                }
            }
        }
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
        // The helper's attributes are set up after those inherited from the base task.
        implTask.establishAttributes();
    }
}
