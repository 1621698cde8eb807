package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;

/**
 * An internal class for the rule trigger type. An implementation for rule trigger.
 */
public class BPRuleTrigger extends BPEventTrigger {

    /**
     * A rule trigger reports its type as Conditional, not a rule-named value.
     */
    @Override
    public BPEventTriggerType getTriggerType() {
        return BPEventTriggerType.Conditional;
    }

}
