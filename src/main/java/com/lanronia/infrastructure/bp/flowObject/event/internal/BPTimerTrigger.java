package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;

/**
 * An internal class for the timer trigger type. An implementation for timer trigger.
 */
public class BPTimerTrigger extends BPEventTrigger {

    @Override
    public BPEventTriggerType getTriggerType() {
        return BPEventTriggerType.Timer;
    }

}
