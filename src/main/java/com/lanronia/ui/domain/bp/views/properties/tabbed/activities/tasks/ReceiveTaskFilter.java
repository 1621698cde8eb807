/*
 * Admits a selection when it adapts to a BPReceiveTask, the element type InstantiateSection edits.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPReceiveTask;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class ReceiveTaskFilter extends AdaptToElementFilter<BPReceiveTask>
{
	public ReceiveTaskFilter()
	{
		super(BPReceiveTask.class);
	}

}
