/*
 * Gives every IBPEventEventListener callback an empty body, so a listener can extend this class
 * and override only the notifications it needs. BPEventEventDispatcher reaches these methods by
 * passing their names as strings with an argument array.
 * BPStartEvent.setStartEventTypeIntoRegistry, for example, fires onStartTypeSet after it stores
 * the new type in the model.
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

public class BPEventEventAdapter implements IBPEventEventListener {

    /**
     * Trigger callbacks get the trigger itself as the first argument, not the event that owns it.
     * Only the two type callbacks at the end get an IBPEvent.
     */
    @Override
    public void onTriggerSet(IBPEventTrigger bpEventTrigger, BPEventTriggerType triggerType) {
    }

    @Override
    public void onBPActivitySet(IBPEventTrigger bpEventTrigger, INamedElement activity) {
    }

    @Override
    public void onImplementationSet(IBPEventTrigger bpEventTrigger, BPImplementation implementation) {
    }

    @Override
    public void onLinkIdSet(IBPEventTrigger bpEventTrigger, String linkId) {
    }

    @Override
    public void onMessageSet(IBPEventTrigger bpEventTrigger, IBPMessage message) {
    }

    @Override
    public void onProcessRefSet(IBPEventTrigger bpEventTrigger, IBPProcess processRef) {
    }

    @Override
    public void onRuleSet(IBPEventTrigger bpEventTrigger, IBPRule rule) {
    }

    @Override
    public void onTargetSet(IBPEventTrigger bpEventTrigger, INamedElement target) {
    }

    @Override
    public void onTimeCycleSet(IBPEventTrigger bpEventTrigger, String timeCycle) {
    }

    @Override
    public void onTimeDateSet(IBPEventTrigger bpEventTrigger, Date date) {
    }

    @Override
    public void onIntermediateTypeSet(IBPEvent event, BPIntermediateEventType eventType) {
    }

    /**
     * Fired by BPStartEvent once the type's name is in the START_EVENT_TYPE attribute. Validating
     * a start event inside an event sub-process also leads here, because an Error or Compensation
     * trigger forces the type to Interrupting.
     */
    @Override
    public void onStartTypeSet(IBPEvent event, BPStartEventType eventType) {
    }

}
