package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.TaskEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPScriptTask;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ITaggedValue;

/**
 * This class describes an UML:BPScriptTask, an ETTM specific extension of
 * UML:BPTask which defines a Script Task on the Process Flow Diagram. Script
 * Task class is a type of Task class.
 */
public class BPScriptTask extends BPTask implements IBPScriptTask
{
	/**
	 * Return the type of task
	 *
	 * @return the type of task
	 */
	public BPTaskType getTaskType()
	{
		return BPTaskType.Script;
	}

	/**
	 * Returns the value of <<Script>>, which defines the actual script of the
	 * Script class. The script is stored as a tagged value.\n
	 * Applies to Script Task class.
	 */
	public String getScript()
	{
		String retVal = null;
		// The script is a single tagged value named "script". Null means no script was ever set.
		ITaggedValue value = getTaggedValueByName(sScript);
		if (value != null) {
			retVal = value.getDataValue();
		}
		return retVal;
	}

	/**
	 * Sets the value of <<Script>>, which defines the actual script of the
	 * Script class.
	 */
	public void setScript(String script)
	{
		ITaggedValue value = getTaggedValueByName(sScript);
		if (value != null)
		{
			// An existing value is updated, so at most one script tagged value is kept.
			value.setDataValue(script);
		}
		else
		{
			addTaggedValue(sScript, script);
		}

		// The event fires on every call, including when script is null.
		TaskEventDispatcher.INSTANCE.fireScriptSet(this, script);
	}

	protected static final String sScript = "script";
}
