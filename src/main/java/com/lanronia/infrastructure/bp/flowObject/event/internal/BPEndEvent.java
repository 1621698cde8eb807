/*
 * End event that reports End as its event type, allows a Cancel-triggered end event only inside an
 * embedded sub-process marked as a transaction, and reports BPMN 1 compliance for Link triggers;
 * every other case defers to BPEvent.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEndEvent;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;

public class BPEndEvent extends BPEvent implements IBPEndEvent {

	public BPEndEvent() {
	}

	@Override
    public BPEventType getEventType() {
        return BPEventType.End;
    }
    
	@Override
	public boolean isValidParent() {
		return super.isValidParent();
	}
    
	/**
	 * A cancel end event is only valid inside an embedded sub-process that is a transaction.
	 */
	@Override
	public boolean isValidParent(IElement parent) {
		// getTriggerType gives the single trigger's type or None, Multiple or ParallelMultiple, so
		// an event with two Cancel triggers reports Multiple and skips this check; a parent that
		// is not an embedded sub-process also falls through to the inherited rule.
		if( (getTriggerType().toString().equalsIgnoreCase("Cancel"))
			&& parent instanceof IBPEmbeddedSubProcess)
			return ((IBPEmbeddedSubProcess)parent).getIsATransaction();
		else
			return super.isValidParent(parent);
	}
	
	@Override
	public Compliance getComplianceLevel()
	{
		// Checked before super, so a Link end event reports BPMN_1 instead of the level BPEvent
		// would return.
		if(getTriggerType() == BPEventTriggerType.Link)
			return Compliance.BPMN_1;
		else
			return super.getComplianceLevel();
	}
}
