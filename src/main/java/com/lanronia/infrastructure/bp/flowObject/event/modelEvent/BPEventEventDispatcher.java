/*
 * Turns each change to an event or its trigger into a listener notification. Each fire method puts
 * its two arguments into an Object array and hands it to the inherited dispatchEvent, together
 * with the name of the matching IBPEventEventListener method. These names are string literals that
 * equal the constants in IBPEventEventListener but are not read from them. Model setters such as
 * BPStartEvent.setStartEventTypeIntoRegistry update the model first and then call a fire method
 * through the shared INSTANCE.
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
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.Date;

public class BPEventEventDispatcher extends EventDispatcher<IBPEventEventListener> {
    /**
     * Shared dispatcher that model classes reach statically, so no dispatcher reference has to be
     * passed to them.
     */
    public static BPEventEventDispatcher INSTANCE = new BPEventEventDispatcher();

    public void fireTriggerSet(IBPEventTrigger bpEventTrigger, BPEventTriggerType triggerType) {
        // Array order matches the listener's parameter order: the trigger first, then its new
        // value.
        dispatchEvent("onTriggerSet", new Object[] { bpEventTrigger, triggerType });
    }

    public void fireMessageSet(IBPEventTrigger bpEventTrigger, IBPMessage message) {
        dispatchEvent("onMessageSet", new Object[] { bpEventTrigger, message });
    }

    public void fireImplementationSet(IBPEventTrigger bpEventTrigger, BPImplementation implementation) {
        dispatchEvent("onImplementationSet", new Object[] { bpEventTrigger, implementation });
    }

    public void fireLinkIdSet(IBPEventTrigger bpEventTrigger, String linkId) {
        dispatchEvent("onLinkIdSet", new Object[] { bpEventTrigger, linkId });
    }

    public void fireBPActivitySet(IBPEventTrigger bpEventTrigger, INamedElement activity) {
        dispatchEvent("onBPActivitySet", new Object[] { bpEventTrigger, activity });
    }

    public void fireProcessRefSet(IBPEventTrigger bpEventTrigger, IBPProcess processRef) {
        dispatchEvent("onProcessRefSet", new Object[] { bpEventTrigger, processRef });
    }

    public void fireTargetSet(IBPEventTrigger bpEventTrigger, INamedElement target) {
        dispatchEvent("onTargetSet", new Object[] { bpEventTrigger, target });
    }

    public void fireTimeDateSet(IBPEventTrigger bpEventTrigger, Date date) {
        // The new value goes into the array as given, including null.
        dispatchEvent("onTimeDateSet", new Object[] { bpEventTrigger, date });
    }

    public void fireTimeCycleSet(IBPEventTrigger bpEventTrigger, String timeCycle) {
        dispatchEvent("onTimeCycleSet", new Object[] { bpEventTrigger, timeCycle });
    }

    public void fireRuleSet(IBPEventTrigger bpEventTrigger, IBPRule rule) {
        dispatchEvent("onRuleSet", new Object[] { bpEventTrigger, rule });
    }

    /**
     * Unlike the trigger fire methods, this method and fireStartTypeSet take the event itself,
     * matching onIntermediateTypeSet and onStartTypeSet.
     */
    public void fireIntermediateTypeSet(IBPEvent bpEvent, BPIntermediateEventType eventType) {
        dispatchEvent("onIntermediateTypeSet", new Object[] { bpEvent, eventType });
    }

    public void fireStartTypeSet(IBPEvent bpEvent, BPStartEventType eventType) {
        dispatchEvent("onStartTypeSet", new Object[] { bpEvent, eventType });
    }

}
