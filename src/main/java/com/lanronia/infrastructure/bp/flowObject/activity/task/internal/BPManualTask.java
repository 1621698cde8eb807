package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.TaskEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPManualTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IPerformerTask;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ITaggedValue;

import java.util.List;

/**
 * This class describes an UML:BPManualTask, an ETTM specific extension of
 * UML:BPTask which defines a Manual Task on the Process Flow Diagram. Manual
 * Task class is a type of Task class.
 */
public class BPManualTask extends BPTask implements IBPManualTask
{
	/**
	 * Return the type of task
	 *
	 * @return the type of task
	 */
	public BPTaskType getTaskType()
	{
		return BPTaskType.Manual;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.task.IPerformerTask#addPerformer(java.lang.String)
	 */
	public ITaggedValue addPerformer(String performer)
	{
		// No duplicate check is made, so adding a name twice stores two performer tagged values.
		ITaggedValue val = addTaggedValue(IPerformerTask.PERFORMER, performer);
		TaskEventDispatcher.INSTANCE.firePerformerAdded(this, performer);
		return val;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.task.IPerformerTask#removePerformer(String)
	 */
	public void removePerformer(String performer)
	{
		List<ITaggedValue> values = getTaggedValuesByName(IPerformerTask.PERFORMER);
		if (values != null)
		{
			for (int i = 0; i < values.size(); ++i)
			{
				ITaggedValue val = values.get(i);
				// Only the first matching value is removed. A tagged value with a null data value
				// throws here.
				if (val.getDataValue().equals(performer))
				{
					removeTaggedValue(val);
					break;
				}
			}
		}
		// The event fires even when no performer matched and nothing was removed.
		TaskEventDispatcher.INSTANCE.firePerformerRemoved(this, performer);
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.task.IPerformerTask#getPerformers()
	 */
	public List<String> getPerformers()
	{
		// Stays null when there are no performer values, so callers get null and not an empty
		// list.
		List<String> retVal = null;
		List<ITaggedValue> values = getTaggedValuesByName(IPerformerTask.PERFORMER);
		if (values != null)
		{
			retVal = new ETArrayList<String>();
			for (int i = 0; i < values.size(); ++i)
			{
				retVal.add(values.get(i).getDataValue());
			}
		}
		return retVal;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.task.IPerformerTask#renamePerformer(java.lang.String, java.lang.String)
	 */
	public void renamePerformer(String oldPerformer, String newPerformer)
	{
		List<ITaggedValue> values = getTaggedValuesByName(IPerformerTask.PERFORMER);
		if (values != null)
		{
			int i = 0;
			while (i < values.size())
			{
				ITaggedValue val = values.get(i);
				if (val.getDataValue().equals(oldPerformer))
				{
					// Only the first match is renamed, and no event is fired for a rename.
					val.populate(IPerformerTask.PERFORMER, newPerformer);
					break;
				}
				++i;
			}
		}
	}
}
