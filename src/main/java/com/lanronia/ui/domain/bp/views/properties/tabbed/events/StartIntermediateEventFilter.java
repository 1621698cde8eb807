/*
 * Adapts the tested object to IBPEvent through getElement and accepts it only when the result is a
 * start or intermediate event.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPIntermediateEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPStartEvent;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * A filter for selecting those objects that can represent IBPStartEvent or an IBPIntermediateEvent.
 * 
 */
public class StartIntermediateEventFilter extends AdaptToElementFilter<IBPEvent>
{
	public StartIntermediateEventFilter()
	{
		super(IBPEvent.class);
	}

	public boolean select(Object toTest)
	{
		IBPEvent event = getElement(toTest);
		// A null adaptation fails both instanceof checks, so objects with no IBPEvent are
		// rejected, as is every other kind of event.
		if ((event instanceof IBPStartEvent) || (event instanceof IBPIntermediateEvent))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
