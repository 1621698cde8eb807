/*
 * Trigger subclass that always reports Conditional as its type, whatever value was passed to
 * setTriggerType.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;

public class BPConditionalTrigger extends BPEventTrigger {
    
	@Override
    public BPEventTriggerType getTriggerType() {
        return BPEventTriggerType.Conditional;
    }

}
