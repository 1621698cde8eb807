/*
 * Accepts an object for a link-trigger property section only when it resolves, through the
 * inherited getElement, to an IBPEventTrigger of type Link. The inherited select is not consulted.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class LinkTriggerFilter extends AdaptToElementFilter<IBPEventTrigger>
{
    public LinkTriggerFilter()
    {
        super(IBPEventTrigger.class);
    }

    @Override
    public boolean select(Object toTest)
    {
        IBPEventTrigger trigger = getElement(toTest);
        // If the object does not resolve to a trigger, it is rejected here, so getTriggerType is
        // never read from null.
        if (trigger == null)
        {
            return false;
        }
        // Only link triggers are selected
        if (trigger.getTriggerType() == BPEventTriggerType.Link)
        {
            return true;
        }
        return false;
    }
}
