/*
 * Gives every callback of IBPEventEventListener an empty body, so a listener can extend this class
 * and override only the trigger changes it needs instead of implementing all ten methods.
 */
package com.lanronia.infrastructure.bp.flowObject.event.modelEvent;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.IBPRule;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.Date;

/**
 * Each method ignores its arguments and returns at once, so an event whose callback is not
 * overridden has no effect on the subclass. Parameter names such as activity on the process and
 * rule callbacks are kept as declared in the interface.
 */
public class BPEventEventAdapter implements IBPEventEventListener
{
	public void onTriggerSet(IBPEventTrigger bpEventTrigger,
			BPEventTriggerType type) {}
	
	public void onBPActivitySet(IBPEventTrigger bpEventTrigger,
			INamedElement activity) {}
	
	public void onImplementationSet(IBPEventTrigger bpEventTrigger,
			BPImplementation implementation) {}
	
	public void onLinkIdSet(IBPEventTrigger bpEventTrigger, String linkId) {}
	
	public void onMessageSet(IBPEventTrigger bpEventTrigger, IBPMessage message) {}
	
	public void onProcessRefSet(IBPEventTrigger bpEventTrigger,
			IBPProcess activity) {}
	
	public void onRuleSet(IBPEventTrigger bpEventTrigger, IBPRule activity) {}
	
	public void onTargetSet(IBPEventTrigger bpEventTrigger,
			INamedElement target) {}
	
	public void onTimeCycleSet(IBPEventTrigger bpEventTrigger, String time) {}
	
	public void onTimeDateSet(IBPEventTrigger bpEventTrigger, Date date) {}
}
