package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;

/**
 * An internal class for the terminate trigger type. An implementation for terminate trigger.
 */
public class BPTerminateTrigger extends BPEventTrigger {

    @Override
    public BPEventTriggerType getTriggerType() {
        return BPEventTriggerType.Terminate;
    }
}
