/*
 * Configures AdaptToElementFilter with IBPIntermediateCatchEvent.class as its element type and
 * adds no selection logic.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.IBPIntermediateCatchEvent;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class IntermediateCatchEventFilter
	extends AdaptToElementFilter<IBPIntermediateCatchEvent> 
{

	public IntermediateCatchEventFilter() 
	{
		super(IBPIntermediateCatchEvent.class);
	}
}
