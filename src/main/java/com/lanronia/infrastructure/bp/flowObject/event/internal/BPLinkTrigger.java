/*
 * A trigger fixed to the Link type, so only the link accessors of BPEventTrigger take effect,
 * whatever triggerType is stored.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;

public class BPLinkTrigger extends BPEventTrigger 
{
	public BPLinkTrigger()
	{
		super();
	}
	
	public BPEventTriggerType getTriggerType()
	{
		return BPEventTriggerType.Link ;
	}
	
}
