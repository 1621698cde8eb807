package com.lanronia.infrastructure.core.eventframework;

/**
 * Filter for events.  Decides by trigger name and payload whether an event
 * is to be handled.
 */

public interface IEventFilter {
	public boolean validateEvent (String triggerName, Object payLoad);
	
	/**
	 * May return null when no ID is set, as EventFilter does.
	 */
	public String getFilterID ();
	public void setFilterID (String value);
}
