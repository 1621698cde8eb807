package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;

/**
 * An internal class for the multiple trigger type. An implementation for multiple trigger.
 */
public class BPMultipleTrigger extends BPEventTrigger {

    /**
     * The type is fixed by this class. It is always Multiple, whatever the trigger holds.
     */
    @Override
    public BPEventTriggerType getTriggerType() {
        return BPEventTriggerType.Multiple;
    }
}
