/*
 * Declares the callbacks BPEventEventDispatcher invokes when a property of an event trigger is set
 * in the model, or when an event's start or intermediate type is set. Each callback gets the
 * changed object and the value just stored. The string constants hold the callback method names,
 * so code can refer to a callback by name. A listener either implements all twelve methods or
 * extends BPEventEventAdapter and overrides only those it needs.
 */
package com.lanronia.infrastructure.bp.flowObject.event.modelEvent;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.IBPRule;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPIntermediateEventType;
import com.lanronia.infrastructure.bp.flowObject.event.BPStartEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.Date;

public interface IBPEventEventListener {
    /**
     * Each constant equals one method name below. INTERMEDIATE_EVENT_TYPE and START_EVENT_TYPE are
     * named after the property, not the method, and this START_EVENT_TYPE is not the same string
     * as BPStartEvent's attribute key of that name.
     */
    public static final String TRIGGER_SET = "onTriggerSet";
    public static final String INTERMEDIATE_EVENT_TYPE = "onIntermediateTypeSet";
    public static final String START_EVENT_TYPE = "onStartTypeSet";
    public static final String MESSAGE_SET = "onMessageSet";
    public static final String IMPLEMENTATION_SET = "onImplementationSet";
    public static final String LINK_ID_SET = "onLinkIdSet";
    public static final String BP_ACTIVITY_SET = "onBPActivitySet";
    public static final String PROCESS_REF_SET = "onProcessRefSet";
    public static final String TARGET_SET = "onTargetSet";
    public static final String TIME_DATE_SET = "onTimeDateSet";
    public static final String TIME_CYCLE_SET = "onTimeCycleSet";
    public static final String RULE_SET = "onRuleSet";

    /**
     * The first parameter is the trigger whose property changed; the second is the value just
     * stored.
     */
    public void onTriggerSet(IBPEventTrigger bpEventTrigger, BPEventTriggerType triggerType);

    public void onMessageSet(IBPEventTrigger bpEventTrigger, IBPMessage message);

    public void onImplementationSet(IBPEventTrigger bpEventTrigger, BPImplementation implementation);

    public void onLinkIdSet(IBPEventTrigger bpEventTrigger, String linkId);

    public void onBPActivitySet(IBPEventTrigger bpEventTrigger, INamedElement activity);

    public void onProcessRefSet(IBPEventTrigger bpEventTrigger, IBPProcess processRef);

    public void onTargetSet(IBPEventTrigger bpEventTrigger, INamedElement target);

    public void onTimeDateSet(IBPEventTrigger bpEventTrigger, Date date);

    public void onTimeCycleSet(IBPEventTrigger bpEventTrigger, String timeCycle);

    public void onRuleSet(IBPEventTrigger bpEventTrigger, IBPRule rule);

    public void onIntermediateTypeSet(IBPEvent event, BPIntermediateEventType eventType);

    /**
     * BPStartEvent calls this after it has updated both its startEventType field and the
     * START_EVENT_TYPE attribute.
     */
    public void onStartTypeSet(IBPEvent event, BPStartEventType eventType);

}
