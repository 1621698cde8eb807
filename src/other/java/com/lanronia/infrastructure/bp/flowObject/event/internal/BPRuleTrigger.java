/*
 * Fixes the trigger type at Rule, so the inherited rule accessors always apply.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;

public class BPRuleTrigger extends BPEventTrigger {
	
	public BPEventTriggerType getTriggerType() {
		return BPEventTriggerType.Rule;
	}
}
