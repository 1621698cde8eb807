/*
 * Admits a selection to the performer sections only when it adapts to a BPTask that also
 * implements the performer-task interface.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.IPerformerTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class PerformerTaskFilter extends AdaptToElementFilter<BPTask>
{
	public PerformerTaskFilter()
	{
		super(BPTask.class);
	}

	public boolean select(Object toTest)
	{
		// A task without performer support is rejected even though it adapts to BPTask.
		return getElement(toTest) instanceof IPerformerTask;
	}

}
