/*
 * Extends AdaptToElementFilter rather than a property section and, like
 * IntermediateCatchEventFilter, only sets IBPIntermediateCatchEvent.class as the element type.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.IBPIntermediateCatchEvent;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * IntermediateCatchEventSection.
 *
 */
public class IntermediateCatchEventSection
         extends AdaptToElementFilter<IBPIntermediateCatchEvent> 
{
	/**
	 * Creates a new IntermediateCatchEventSection.
	 */
	public IntermediateCatchEventSection()
	{
		super(IBPIntermediateCatchEvent.class);
	}
}
