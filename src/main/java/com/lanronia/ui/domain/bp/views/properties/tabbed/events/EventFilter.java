/*
 * Filter for the event property tabs. It resolves the object to an IBPEvent and rejects off-page
 * connectors, even though they are events. Every other object is judged by the inherited select.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPOffPageConnector;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class EventFilter extends AdaptToElementFilter<IBPEvent>
{
    public EventFilter()
    {
        super(IBPEvent.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter#select(java.lang.Object)
     */
    @Override
    public boolean select(Object toTest)
    {
        IBPEvent event = getElement(toTest);
        // A null event fails the instanceof test, so objects that do not resolve to an event fall
        // through to super.select and are not rejected here.
        if (event instanceof BPOffPageConnector)
        {
            return false;
        }
        return super.select(toTest);
    }

}
