/*
 * Provides one shared dispatcher for choreography listeners. Its only fire method sends the
 * initiating-participant-modified event by method name, with no arguments.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.choreography.modelEvent;

import com.lanronia.infrastructure.core.eventframework.EventDispatcher;

/**
 * The dispatcher for choreography events
 */
public class BPChoreographyEventDispatcher
    extends EventDispatcher<IBPChoreographyEventListener> {

  public static BPChoreographyEventDispatcher INSTANCE = new BPChoreographyEventDispatcher();

  public void fireGatewayTypeSet() {
    dispatchEvent(IBPChoreographyEventListener.INITATING_PARTICIPANT_MODIFIED, new Object[0]);
  }

}
