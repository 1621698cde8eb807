/*
 * Property-tab filter that accepts an input only when the element it adapts to implements
 * IInOutMessageTask.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.IInOutMessageTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class InOutMessageTaskFilter extends AdaptToElementFilter<BPTask>
{
	public InOutMessageTaskFilter() {
		super(BPTask.class);
	}

	@Override
	public boolean select(Object toTest)
	{
		// A null element fails instanceof, so the input is rejected.
		return getElement(toTest) instanceof IInOutMessageTask;
	}

}
