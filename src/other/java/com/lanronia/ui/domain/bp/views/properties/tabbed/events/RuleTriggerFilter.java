/*
 * Accepts an object only when it adapts to an IBPEventTrigger whose trigger type is Rule. Objects
 * whose adaptation gives null are rejected before the type is compared.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class RuleTriggerFilter extends AdaptToElementFilter<IBPEventTrigger>
{

	public RuleTriggerFilter()
	{
		super(IBPEventTrigger.class);
	}

	public boolean select(Object toTest)
	{
		IBPEventTrigger tst = getElement(toTest);
		if (tst == null)
		{
			return false;
		}

		if (tst.getTriggerType() == BPEventTriggerType.Rule)
		{
			return true;
		}
		return false;
	}

}
