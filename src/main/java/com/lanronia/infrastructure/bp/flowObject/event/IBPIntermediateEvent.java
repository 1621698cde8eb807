/*
 * Extends the general event contract with a paired read and write of a BPIntermediateEventType
 * value.
 */
package com.lanronia.infrastructure.bp.flowObject.event;

public interface IBPIntermediateEvent extends IBPEvent
{
	public BPIntermediateEventType getIntermediateEventTypeFromRegistry();
	
	public void setIntermediateEventTypeIntoRegistry(BPIntermediateEventType value);
}
