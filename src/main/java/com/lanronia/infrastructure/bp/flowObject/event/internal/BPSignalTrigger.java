package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;

/**
 * An internal class for the signal trigger type. An implementation for signal trigger.
 */
public class BPSignalTrigger extends BPEventTrigger {

    /**
     * Always reports Signal. The trigger type is fixed by this class alone.
     */
    @Override
    public BPEventTriggerType getTriggerType() {
        return BPEventTriggerType.Signal;
    }
}
