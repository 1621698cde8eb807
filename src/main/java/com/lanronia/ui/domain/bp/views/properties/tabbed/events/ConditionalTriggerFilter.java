package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * The filter for the Conditional Trigger property section.
 *
 */
public class ConditionalTriggerFilter extends AdaptToElementFilter<IBPEventTrigger>
{
    /**
	 * Constructor.
	 */
    public ConditionalTriggerFilter()
    {
        super(IBPEventTrigger.class);
    }

    /**
     * Accepts only event triggers whose type is Conditional. Input that does not adapt to a
     * trigger is rejected.
     */
    @Override
	public boolean select(Object toTest)
    {
        // Do we have a trigger?
        IBPEventTrigger trigger = getElement(toTest);
        if (trigger == null)
		{
			return false;
		}

        BPEventTriggerType tt = trigger.getTriggerType();

        // Is it a conditional trigger?
        if (tt == BPEventTriggerType.Conditional)
		{
			return true;
		}

        return false;
    }
}
