/*
 * Fixes the trigger type to Cancel; an end event holding only this trigger gets BPEndEvent's
 * transactional-parent check.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;

public class BPCancelTrigger extends BPEventTrigger {

    @Override
    public BPEventTriggerType getTriggerType() {
        return BPEventTriggerType.Cancel;
    }

}
