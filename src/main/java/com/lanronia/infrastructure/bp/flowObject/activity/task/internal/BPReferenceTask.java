package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.TaskEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPReferenceTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;

/**
 * This class describes an UML:BPReferenceTask, an ETTM specific extension
 * of UML:BPTask which defines a Reference Task on the Process Flow Diagram.
 * Reference is a class which represents a name of an activity that has been
 * decomposed - typically a Manual Task or a User Task. Reference Task class is
 * a type of Task class.
 */
public class BPReferenceTask extends BPTask implements IBPReferenceTask
{
	/**
	 * Return the type of task
	 *
	 * @return the type of task
	 */
	public BPTaskType getTaskType()
	{
		return BPTaskType.Reference;
	}

	/**
	 * Returns the IBPTask referenced by this reference task.
	 */
	public IBPTask getReferenceTask()
	{
		ElementCollector<IBPTask> collector = new ElementCollector<IBPTask>();
		// Resolves the task whose XMI ID is stored in the referenceTask attribute. An unset
		// attribute gives null.
		return collector.retrieveSingleElementWithAttrID(this,
				BPReferenceTask.sReferenceTask, IBPTask.class);
	}

	/**
	 * Sets a reference to the activity being referenced.
	 */
	public void setReferenceTask(IBPTask task)
	{
		// Only the XMI ID is stored. A null task throws NullPointerException here.
		setAttributeValue(sReferenceTask, task.getXMIID());
		TaskEventDispatcher.INSTANCE.fireReferenceTaskSet(this, task);
	}

	/**
	 * Sets a reference to a task with the given name.  If there is already a referenced task, it is
	 * renamed, or deleted when the name is null or has zero length.  Otherwise a manual task with the
	 * given name is created and referenced.
	 * 
	 * @param name - the name of the referenced task
	 */
	public void setReferenceTask(String name)
	{
		IBPTask exist = getReferenceTask();
		if (exist == null)
		{
			// With no current reference, a new manual task is created even when the name is null
			// or empty.
			IBPTask task = createTask();
			if (task != null)
			{
				// The reference and its event come before the name, so listeners see the task
				// unnamed.
				setReferenceTask(task);
				task.setName(name);
			}
		}
		else
		{
			if (name == null || name.length() == 0)
			{
				// The referenced task is deleted, but the referenceTask attribute is left
				// unchanged here.
				exist.delete();
			}
			else
			{
				exist.setName(name);
			}
		}
	}

	/**
	 * Creates a BPManualTask with the nature of this activity.
	 * 
	 * @return a newly created IBPTask or null
	 */
	public IBPTask createTask()
	{
		IBPTask task = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		// Returns null if the factory result is not an IBPTask. Otherwise the new task copies this
		// task's nature.
		Object obj = ret.createType("BPManualTask", null);
		if (obj instanceof IBPTask)
		{
			task = (IBPTask) obj;
			task.setNature(getNature());
		}
		return task;
	}

	/**  The String name of the attribute holding the referenced task's id. */
	public final static String sReferenceTask = "referenceTask";

}
