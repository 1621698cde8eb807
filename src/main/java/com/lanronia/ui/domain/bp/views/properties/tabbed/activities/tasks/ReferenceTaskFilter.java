/*
 * Admits a selection when it adapts to a BPReferenceTask, the element type ReferenceTaskSection
 * edits.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPReferenceTask;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class ReferenceTaskFilter extends AdaptToElementFilter<BPReferenceTask>
{
	public ReferenceTaskFilter()
	{
		super(BPReferenceTask.class);
	}
}
