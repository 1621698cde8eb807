/*
 * A trigger fixed to the Message type, so only the message, implementation and web-service setters
 * of BPEventTrigger take effect, whatever triggerType is stored.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;

/**
 * A trigger of type message
 *
 */
public class BPMessageTrigger extends BPEventTrigger 
{
	public BPMessageTrigger()
	{
		super();
	}
	
	public BPEventTriggerType getTriggerType()
	{
		return BPEventTriggerType.Message ;
	}
}
