/*
 * Property-tab filter that adds no test of its own: selection is left entirely to the inherited
 * logic, with IBPEndEvent given as the element type.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.IBPEndEvent;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class EndEventFilter extends AdaptToElementFilter<IBPEndEvent>
{
    public EndEventFilter()
    {
        super(IBPEndEvent.class);
    }
}
