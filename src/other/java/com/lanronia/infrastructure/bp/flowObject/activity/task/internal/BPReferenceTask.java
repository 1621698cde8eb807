package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.TaskEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPReferenceTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;

/**
 * A task that refers to another task definition
 */
public class BPReferenceTask extends BPTask implements IBPReferenceTask
{
    /**
     * Attribute that stores the XMI ID of the referenced task.
     */
    public static final String sReferenceTask = "referenceTask";

    /**
     * BPReferenceTask constructor
     */
    public BPReferenceTask()
    {
        super();
    }

    /**
     * Get the task nature.
     * 
     * @return the task nature: "Reference"
     */
    public BPTaskType getTaskType()
    {
        return BPTaskType.Reference;
    }

    /**
     * Returns the referenced Task
     * 
     * @return the IBPTask referenced
     */
    public IBPTask getReferenceTask()
    {
        ElementCollector<IBPTask> collector = new ElementCollector<IBPTask>();

        // Resolves the task whose XMI ID is stored in the referenceTask attribute.
        return collector.retrieveSingleElementWithAttrID(this, sReferenceTask, IBPTask.class);
    }

    /**
     * Associates a task to the reference task.
     * 
     * @param task -
     *            the BPTask element to associate
     */
    public void setReferenceTask(IBPTask task)
    {
        // Only the ID is stored, not the object. A null task throws NullPointerException.
        setAttributeValue(sReferenceTask, task.getXMIID());
        TaskEventDispatcher.INSTANCE.fireReferenceTaskSet(this, task);
    }

    /**
     * Set the name of the referenced task. If the referenced task does not
     * exist, this method will create it. An empty name deletes an existing
     * referenced task.
     * 
     * @param name -
     *            the name of the task
     */
    public void setReferenceTask(String name)
    {
        // With no referenced task, a new manual task is created and linked even when the name is
        // null or empty. With an existing task, a null or empty name deletes it instead of
        // renaming it.
        IBPTask exist = getReferenceTask();
        if (exist == null)
        {
            IBPTask task = createTask();
            if (task != null)
            {
                // The task is linked before it is named, so the set event sees the unnamed task.
                setReferenceTask(task);
                task.setName(name);
            }
        }
        else
        {
            if (name == null || name.length() == 0)
            {
                exist.delete();
            }
            else
            {
                exist.setName(name);
            }
        }
    }

    /**
     * Create the default task to associate with the reference task.
     * 
     * @return a manual task.
     */
    public IBPTask createTask()
    {
        IBPTask task = null;

        FactoryRetriever ret = FactoryRetriever.instance();
        // The default referenced task is a manual task with the same nature as this task. Returns
        // null if the factory does not produce an IBPTask.
        Object obj = ret.createType("BPManualTask", null);
        if (obj instanceof IBPTask)
        {
            task = (IBPTask) obj;
            task.setNature(this.getNature());
        }

        return task;
    }
}
