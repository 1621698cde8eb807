/*
 * Defines the callbacks raised when a property of an event trigger changes, one per property. Each
 * callback is paired with a string constant that the dispatcher passes to dispatchEvent to choose
 * which callback runs.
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

public interface IBPEventEventListener 
{
	/**
	 * Every constant in this interface holds exactly the name of the method declared after it.
	 * Renaming a method without changing its constant, or the reverse, breaks the pairing the
	 * dispatcher relies on.
	 */
	public static final String TRIGGER_SET = "onTriggerSet";
	/**
	 * Each callback receives the trigger that changed first and the new value second. The
	 * dispatcher builds its argument arrays in that same order.
	 */
	public void onTriggerSet(IBPEventTrigger bpEventTrigger,
			BPEventTriggerType type);
	
	public static final String MESSAGE_SET = "onMessageSet";
	public void onMessageSet(IBPEventTrigger bpEventTrigger, IBPMessage message);
	
	public static final String IMPLEMENTATION_SET = "onImplementationSet";
	public void onImplementationSet(IBPEventTrigger bpEventTrigger,
			BPImplementation implementation);
	
	public static final String LINK_ID_SET = "onLinkIdSet";
	public void onLinkIdSet(IBPEventTrigger bpEventTrigger, String linkId);
	
	public static final String BP_ACTIVITY_SET = "onBPActivitySet";
	public void onBPActivitySet(IBPEventTrigger bpEventTrigger,
			INamedElement activity);
	
	public static final String PROCESS_REF_SET = "onProcessRefSet";
	public void onProcessRefSet(IBPEventTrigger bpEventTrigger,
			IBPProcess activity);
	
	public static final String TARGET_SET ="onTargetSet";
	public void onTargetSet(IBPEventTrigger bpEventTrigger, INamedElement target);
	
	public static final String TIME_DATE_SET = "onTimeDateSet";
	public void onTimeDateSet(IBPEventTrigger bpEventTrigger, Date date);
	
	public static final String TIME_CYCLE_SET = "onTimeCycleSet";
	/**
	 * The cycle is kept as plain text. Its format is not checked here.
	 */
	public void onTimeCycleSet(IBPEventTrigger bpEventTrigger, String time );
	
	public static final String RULE_SET = "onRuleSet"; 
	public void onRuleSet(IBPEventTrigger bpEventTrigger, IBPRule rule);
}
