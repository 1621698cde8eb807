/*
 * An event holding only this trigger reports Escalation, so BPEvent gives it BPMN_2 compliance.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;

public class BPEscalationTrigger extends BPEventTrigger {
    
	@Override
    public BPEventTriggerType getTriggerType() {
        return BPEventTriggerType.Escalation;
    }

}
