/*
 * Admits a selection when it adapts to a BPScriptTask, the element type ScriptSection edits.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPScriptTask;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class ScriptTaskFilter extends AdaptToElementFilter<BPScriptTask>
{
    public ScriptTaskFilter()
    {
        super(BPScriptTask.class);
    }

}
