/*
 * Accepts every event, has no ID and ignores any ID it is given.
 */
package com.lanronia.infrastructure.core.eventframework;

public class EventFilter implements IEventFilter {

	@Override
	public boolean validateEvent(String triggerName, Object payLoad) {
		return true;
	}

	@Override
	public String getFilterID() {
		return null;
	}
	
	@Override
	public void setFilterID(String value) {
	}

}
