/*
 * Trigger subclass whose type is always Error, regardless of any value passed to setTriggerType.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;

public class BPErrorTrigger extends BPEventTrigger {
    
	@Override
    public BPEventTriggerType getTriggerType() {
        return BPEventTriggerType.Error;
    }

}
