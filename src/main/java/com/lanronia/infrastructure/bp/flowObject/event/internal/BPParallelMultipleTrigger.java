package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;

/**
 * An internal class for the parallel multiple trigger type. An implementation for parallel multiple trigger.
 */
public class BPParallelMultipleTrigger extends BPEventTrigger {

    /**
     * Always reports ParallelMultiple, a value separate from Multiple. Start-event validation
     * leaves both unchanged.
     */
    @Override
    public BPEventTriggerType getTriggerType() {
        return BPEventTriggerType.ParallelMultiple;
    }
}
