/*
 * Identifies a process event as a start event by reporting BPEventType.Start from getEventType.
 * The two protected constants name attribute keys available to subclasses, and all other behavior
 * is inherited from BPEvent.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPStartEvent;

public class BPStartEvent extends BPEvent implements IBPStartEvent {

    protected static final String sTrigger = "trigger";
    protected static final String sMultipleTrigger = "multipleTrigger";

    /* (non-Javadoc)
     * @see com.lanronia.infrastructure.bp.flowObject.event.IBPEvent#getEventType()
     */
    public BPEventType getEventType()
    {
        return BPEventType.Start;
    }

}
