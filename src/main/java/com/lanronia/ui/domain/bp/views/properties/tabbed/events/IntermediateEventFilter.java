/*
 * Property-tab filter with no test of its own: selection is left to the inherited logic, with
 * IBPIntermediateEvent given as the element type.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.IBPIntermediateEvent;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class IntermediateEventFilter extends AdaptToElementFilter<IBPIntermediateEvent>
{
    public IntermediateEventFilter()
    {
        super(IBPIntermediateEvent.class);

    }
}
