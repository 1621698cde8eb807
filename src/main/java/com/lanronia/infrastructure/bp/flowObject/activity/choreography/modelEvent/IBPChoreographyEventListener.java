/*
 * Callback contract for choreography events; the constant holds the callback's method name, which
 * the dispatcher uses to call it.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.choreography.modelEvent;

/**
 * Listen for choreography events
 */
public interface IBPChoreographyEventListener {
  
  public static final String INITATING_PARTICIPANT_MODIFIED = "onInitatingParticipantModified";

  void onInitatingParticipantModified();
}
