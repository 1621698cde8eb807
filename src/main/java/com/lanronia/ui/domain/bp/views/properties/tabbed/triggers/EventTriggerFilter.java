/*
 * Configures an AdaptToElementFilter with the IBPEventTrigger class, so its filtering is keyed to
 * event-trigger elements.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.triggers;

import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class EventTriggerFilter extends AdaptToElementFilter<IBPEventTrigger>
{
	public EventTriggerFilter()
	{
		super(IBPEventTrigger.class);
	}
}
