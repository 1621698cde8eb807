package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.TaskEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPScriptTask;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ITaggedValue;

/**
 * This represents a task which executes a script.
 */
public class BPScriptTask extends BPTask implements IBPScriptTask
{

    /**
     * Name of the tagged value that holds the script text.
     */
    protected static final String sScript = "script";

    public BPScriptTask()
    {
        super();
    }

    /**
     * Returns the task type of this activity
     * 
     * @return the task nature: "Script"
     */
    public BPTaskType getTaskType()
    {
        return BPTaskType.Script;
    }

    /**
     * Return the script associated with the task
     * 
     * @return the script
     */
    public String getScript()
    {
        // Returns null when no script tagged value exists.
        String retVal = null;
        ITaggedValue value = getTaggedValueByName(sScript);
        if (value != null)
            retVal = value.getDataValue();
        return retVal;
    }

    /**
     * Set the script with the value in parameter
     * 
     * @param script -
     *            the script as a string
     */
    public void setScript(String script)
    {
        // Updates an existing tagged value in place so the task holds one script value. The event
        // fires whether the script was updated or added.
        ITaggedValue value = getTaggedValueByName(sScript);
        if (value != null)
            value.setDataValue(script);
        else
            addTaggedValue(sScript, script);
        TaskEventDispatcher.INSTANCE.fireScriptSet(this, script);
    }

}
