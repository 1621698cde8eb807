/*
 * Admits any selection that adapts to a BPTask, using only the base filter's type check.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class TaskFilter extends AdaptToElementFilter<BPTask>
{
	public TaskFilter()
	{
		super(BPTask.class);
	}

}
