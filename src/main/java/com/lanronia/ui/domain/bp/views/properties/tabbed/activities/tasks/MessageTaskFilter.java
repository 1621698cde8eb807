/*
 * Admits a selection to the message-task sections only when it adapts to a BPTask that is also a
 * message task.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.IMessageTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class MessageTaskFilter extends AdaptToElementFilter<BPTask>
{
	public MessageTaskFilter()
	{
		super(BPTask.class);
	}

	public boolean select(Object toTest)
	{
		// A selection that adapts to a plain task without message support is rejected.
		return getElement(toTest) instanceof IMessageTask;
	}

}
