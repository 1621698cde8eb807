/*
 * An event that only reports BPEventType.OffPage as its type; everything else comes from BPEvent.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;

public class BPOffPageConnector extends BPEvent {

    @Override
    public BPEventType getEventType() {
        return BPEventType.OffPage;
    }
}
