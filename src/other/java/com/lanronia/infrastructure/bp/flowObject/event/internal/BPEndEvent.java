package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEndEvent;

/**
 * End event. Its type is fixed by the class, so moving it to another position means transforming
 * it into a different class.
 */
public class BPEndEvent extends BPEvent implements IBPEndEvent
{
	/**
	 * Get and return the event type. This method overrides from the IBPEvent
	 * interface.
	 * 
	 */
	@Override
	public BPEventType getEventType()
	{
		return BPEventType.End;
	}

}
