/*
 * Turns changes to an event trigger into notifications for IBPEventEventListener instances through
 * the inherited dispatchEvent. Each fire method pairs one listener constant with an argument
 * array, and the code that changes a trigger calls it on the shared INSTANCE.
 */
package com.lanronia.infrastructure.bp.flowObject.event.modelEvent;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.IBPRule;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.Date;

public class BPEventEventDispatcher extends EventDispatcher<IBPEventEventListener> 
{
	/**
	 * Shared dispatcher that fire calls go through. The field is public, static and not final, so
	 * replacing it changes where later events go.
	 */
	public static BPEventEventDispatcher INSTANCE = new BPEventEventDispatcher();
	
	public void fireTriggerSet(IBPEventTrigger bpEventTrigger, BPEventTriggerType type) 
	{
		// The constant's text is the name of the listener method, "onTriggerSet" here. The array
		// holds the trigger first and the new value second, matching that method's parameter
		// order, so the two must stay in step if either changes.
		dispatchEvent(IBPEventEventListener.TRIGGER_SET,
				new Object[] { bpEventTrigger, type });		
	}
	
	public void fireMessageSet(IBPEventTrigger bpEventTrigger, IBPMessage Message) 
	{
		// Same pattern for every method below: constant named after the callback, then an array of
		// the trigger and the new value in callback parameter order. Swapping array entries or
		// constants would send values to the wrong callback or in the wrong order.
		dispatchEvent(IBPEventEventListener.MESSAGE_SET,
				new Object[] { bpEventTrigger, Message });		
	}
	
	public void fireImplementationSet(IBPEventTrigger bpEventTrigger, BPImplementation impl)
	{
		dispatchEvent(IBPEventEventListener.IMPLEMENTATION_SET,
				new Object[] { bpEventTrigger, impl });
	}
	
	public void fireLinkIdSet(IBPEventTrigger bpEventTrigger, String newLinkId)
	{
		dispatchEvent(IBPEventEventListener.LINK_ID_SET,
				new Object[] { bpEventTrigger, newLinkId });
	}
	public void fireBPActivitySet(IBPEventTrigger bpEventTrigger, INamedElement activity)
    {
    	dispatchEvent(IBPEventEventListener.BP_ACTIVITY_SET,  new Object[] { bpEventTrigger, activity });     
    }
	public void fireProcessRefSet(IBPEventTrigger bpEventTrigger, IBPProcess activity)
    {
    	dispatchEvent(IBPEventEventListener.PROCESS_REF_SET,  new Object[] { bpEventTrigger, activity });     
    }
	
	public void fireTargetSet(IBPEventTrigger bpEventTrigger, INamedElement target)
    {
    	dispatchEvent(IBPEventEventListener.TARGET_SET,  new Object[] { bpEventTrigger, target });     
    }
	
	/**
	 * The Date is passed as given. A listener that keeps it holds the same mutable object the
	 * caller passed in.
	 */
	public void fireTimeDateSet(IBPEventTrigger bpEventTrigger, Date date)
	{
		dispatchEvent(IBPEventEventListener.TIME_DATE_SET,  new Object[] { bpEventTrigger, date });     
	}
	
	public void fireTimeCycleSet(IBPEventTrigger bpEventTrigger, String time)
	{
		dispatchEvent(IBPEventEventListener.TIME_CYCLE_SET,  new Object[] { bpEventTrigger, time });     
	}
	public void fireRuleSet(IBPEventTrigger bpEventTrigger, IBPRule rule)
	{
		dispatchEvent(IBPEventEventListener.RULE_SET,  new Object[] { bpEventTrigger, rule });
	}
}
