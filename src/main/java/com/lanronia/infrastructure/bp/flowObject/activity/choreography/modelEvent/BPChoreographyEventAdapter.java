/*
 * No-op implementation of the choreography listener, so subclasses override only the callbacks
 * they need.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.choreography.modelEvent;

public class BPChoreographyEventAdapter implements IBPChoreographyEventListener {

  @Override
  public void onInitatingParticipantModified() {
    
  }

}
