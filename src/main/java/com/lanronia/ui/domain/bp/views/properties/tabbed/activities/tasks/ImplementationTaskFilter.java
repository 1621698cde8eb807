/*
 * Property-tab filter that accepts an input only when the BPTask it adapts to implements
 * IBPImplementationTask.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPImplementationTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class ImplementationTaskFilter extends AdaptToElementFilter<BPTask> {

	public ImplementationTaskFilter() {
		super(BPTask.class);
	}

	@Override
	public boolean select(Object toTest) {
		// getElement inherited from AdaptToElementFilter resolves toTest; a null result fails
		// instanceof and is rejected.
		return getElement(toTest) instanceof IBPImplementationTask;
	}
}
