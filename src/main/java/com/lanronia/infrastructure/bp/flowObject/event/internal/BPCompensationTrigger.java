/*
 * Trigger subclass whose type is always Compensation through this fixed override, regardless of
 * setTriggerType calls.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;

public class BPCompensationTrigger extends BPEventTrigger {
	@Override
    public BPEventTriggerType getTriggerType() {
        return BPEventTriggerType.Compensation;
    }

}
