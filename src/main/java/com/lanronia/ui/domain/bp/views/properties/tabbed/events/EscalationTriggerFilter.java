/*
 * Accepts a selection only when it resolves to an IBPEventTrigger whose trigger type is
 * Escalation. A selection that resolves to no trigger, or to a trigger of any other type, returns
 * false.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class EscalationTriggerFilter extends AdaptToElementFilter<IBPEventTrigger>
{

    /**
	 * Constructor.
	 */
    public EscalationTriggerFilter()
    {
        super(IBPEventTrigger.class);
    }

    /**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter#select(java.lang.Object)
	 */
    public boolean select(Object toTest)
    {
        //Do we have a trigger?
        IBPEventTrigger trigger = getElement(toTest);
        // The null check runs before getTriggerType is called, which keeps a NullPointerException
        // out of the filter.
        if (trigger == null)
            return false;

        BPEventTriggerType tt = trigger.getTriggerType();

        //Is it a escalation trigger?
        if(tt==BPEventTriggerType.Escalation)
            return true;


        return false;
    }

}
