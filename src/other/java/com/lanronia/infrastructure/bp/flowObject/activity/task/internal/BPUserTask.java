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
 * User task that combines performers, in and out messages, and the implementation behaviour held
 * by the helper.
 */
public class BPUserTask extends BPTask implements IBPUserTask
{
    /**
     * Helper for implementation and web service behaviour, bound to this task in the constructor.
     */
    private BPImplementationTask implTask = new BPImplementationTask();

    public BPUserTask()
    {
        super();
        // Must run before any implementation or web service call. Until it does, the helper's
        // lookups have no owning task to search.
        implTask.setAggregateClass(this);
    }

    /**
     * Get the task nature.
     * 
     * @return the task nature: "User"
     */
    public BPTaskType getTaskType()
    {
        return BPTaskType.User;
    }

    /**
     * Add a performer for the task.
     * 
     * @param performer -
     *            the performer to add
     * @return the TaggedValue element that holds the performer
     */
    public ITaggedValue addPerformer(String performer)
    {
        // Performers are tagged values named "performer". Duplicates are not checked. The event
        // fires after the value is stored.
        ITaggedValue tv = addTaggedValue("performer", performer);
        TaskEventDispatcher.INSTANCE.firePerformerAdded(this, performer);
        return tv;
    }

    /**
     * Remove a specified performer.
     * 
     * @param performer -
     *            the performer to remove
     */
    public void removePerformer(String performer)
    {
        // Only the first matching performer is removed. The removed event fires even when nothing
        // matched or there are no performer values.
        List<ITaggedValue> values = getTaggedValuesByName("performer");
        if (values != null)
        {
            for (int i = 0; i < values.size(); ++i)
            {
                ITaggedValue val = values.get(i);

                // The stored value is the receiver of equals, so a null argument never matches.
                if (val.getDataValue().equals(performer))
                {
                    removeTaggedValue(val);
                    break;
                }
            }
        }

        TaskEventDispatcher.INSTANCE.firePerformerRemoved(this, performer);
    }

    /**
     * Get all performers for the task.
     * 
     * @return a list of strings containing all performers linked to this task
     */
    public List<String> getPerformers()
    {
        // Returns null, not an empty list, when the task has no performer tagged values.
        List<String> retVal = null;
        List<ITaggedValue> values = getTaggedValuesByName("performer");
        if (values != null)
        {
            retVal = new ETArrayList<String>();
            for (int i = 0; i < values.size(); ++i)
            {
                retVal.add(values.get(i).getDataValue());
            }
            return retVal;
        }
        return retVal;
    }

    /**
     * Get the associated in message
     * 
     * @return the IBPMessage object
     */
    public IBPMessage getInMessage()
    {
        ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
        // Reads only the inMessage role.
        return (IBPMessage) collector.retrieveSingleElementInOwner(this, "UML:BPUserTask.inMessage", IBPMessage.class);
    }

    /**
     * Set the associated in message.
     * 
     * @param inMessage - the in message to associate with this node
     */
    public void setInMessage(IBPMessage inMessage)
    {
        // A null argument removes the current in message. Otherwise the owner is set to this
        // task's XMI ID before the message is added under the inMessage role.
        if (inMessage == null)
        {
            removeChild(getInMessage(), "UML:BPUserTask.inMessage");
        }
        else
        {
            ((Element) inMessage).setAttributeValue("owner", this.getXMIID());
            addChild("UML:BPUserTask.inMessage", "UML:BPUserTask.inMessage", inMessage);
        }

        // Fires for both set and removal; on removal the argument is null.
        TaskEventDispatcher.INSTANCE.fireInMessageSet(this, inMessage);
    }

    /**
     * Get the associated out message
     * 
     * @return the IBPMessage object
     */
    public IBPMessage getOutMessage()
    {
        ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
        return (IBPMessage) collector.retrieveSingleElementInOwner(this, "UML:BPUserTask.outMessage", IBPMessage.class);
    }

    /**
     * Set the associated out message. Only one out message can be associated
     * with this node.
     * 
     * @param outMessage - the out message to associate with this node
     */
    public void setOutMessage(IBPMessage outMessage)
    {
        // A null argument removes the current out message. Otherwise the owner is set to this
        // task's XMI ID before the message is added under the outMessage role.
        if (outMessage == null)
        {
            removeChild(getOutMessage(), "UML:BPUserTask.outMessage");
        }
        else
        {
            ((Element) outMessage).setAttributeValue("owner", this.getXMIID());
            addChild("UML:BPUserTask.outMessage", "UML:BPUserTask.outMessage", outMessage);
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
        // Switching away from WebService removes the existing web service child. Switching back
        // creates a new one.
        implTask.setImplementation(implementation);
    }

    /**
     * Rename a performer.
     * 
     * @param oldPerformer -
     *            the performer old name
     * @param newPerformer -
     *            the performer new name
     */
    public void renamePerformer(String oldPerformer, String newPerformer)
    {
        // Only the first matching performer is renamed, and unlike add and remove no performer
        // event is fired.
        List<ITaggedValue> values = getTaggedValuesByName("performer");
        if (values != null)
        {
            for (int i = 0; i < values.size(); ++i)
            {
                ITaggedValue val = values.get(i);

                if (val.getDataValue().equals(oldPerformer))
                {
                    // The tagged value is populated under the same "performer" name, so it still
                    // counts as a performer.
                    val.populate("performer", newPerformer);
                    break;
                }
            }
        }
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
     * @param service - the IBPWebService object
     */
    public void setWebService(IBPWebService service)
    {
        // A null service detaches the current web service. The implementation attribute is left
        // unchanged.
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
