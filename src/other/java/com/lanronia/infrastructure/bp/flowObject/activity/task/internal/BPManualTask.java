package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.TaskEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPManualTask;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ITaggedValue;

import java.util.List;

/**
 * This represents a task which is manually performed by some actor.
 */
public class BPManualTask extends BPTask implements IBPManualTask
{

    public BPManualTask()
    {
        super();
    }

    /**
     * Get the task nature.
     * 
     * @return the task nature: "Manual"
     */
    public BPTaskType getTaskType()
    {
        return BPTaskType.Manual;
    }

    /**
     * Add a performer for the task.
     * 
     * @param performer -
     *            the performer
     * @return the TaggedValue element
     */
    public ITaggedValue addPerformer(String performer)
    {
        // Performers are tagged values named "performer". Duplicates are not checked, so the same
        // name can be added twice. The event fires after the value is stored.
        ITaggedValue val = addTaggedValue("performer", performer);
        TaskEventDispatcher.INSTANCE.firePerformerAdded(this, performer);
        return val;
    }

    /**
     * Remove a specified performer.
     * 
     * @param performer -
     *            the performer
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
     * @return a List<String> of the performers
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
     * Rename a performer.
     * 
     * @param oldPerformer -
     *            the old performer name
     * @param newPerformer -
     *            the new performer name
     */
    public void renamePerformer(String oldPerformer, String newPerformer)
    {
        // Only the first matching performer is renamed, and no performer event is fired here.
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
}
