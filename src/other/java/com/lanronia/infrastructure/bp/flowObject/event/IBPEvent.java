package com.lanronia.infrastructure.bp.flowObject.event;

import com.lanronia.infrastructure.bp.flowObject.IBPFlowObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.List;

/**
 * An event flow object (start, intermediate or end) that owns event triggers as child elements. It
 * may be docked to another element, which is referenced by ID. The event's type is given by its
 * class, so changing it goes through transform, which returns a new element.
 */
public interface IBPEvent extends IBPFlowObject
{

	/**
	 * Get and return the evenType 
	 * 
	 */
	BPEventType getEventType();

	/**
	 * Transform the instance of BPStartEvent, BPIntermediateEvent or BPEndEvent and return the new instance. 
	 * 
	 * 
	 * @param typeName The name of the BPStartEvent, BPIntermediateEvent or BPEndEvent. 
	 */
	IBPEvent transform(String typeName);

	/**
	 * Get and return the all event triggers. 
	 * 
	 */
	List<IBPEventTrigger> getEventTriggers();

	/**
	 * Get and return the trigger type. 
	 * 
	 */
	BPEventTriggerType getTriggerType();

	/**
	 * Add and return the Event Trigger type to the BPEvent. 
	 * 
	 * 
	 * @param eventTriggerType 
	 */
	IBPEventTrigger addEventTriggerType(BPEventTriggerType eventTriggerType);

	/**
	 * Delete the Event trigger. 
	 * 
	 * 
	 * @param trigger The IBPEventTrigger trigger to be deleted. 
	 */
	void removeEventTrigger(IBPEventTrigger trigger);

	/**
	 * Create and return the Event trigger. 
	 * 
	 */
	IBPEventTrigger createEventTrigger();

	/**
	 * Add the EventTrigger. 
	 * 
	 * 
	 * @param trigger The IBPEventTrigger trigger to be added. 
	 */
	void addEventTrigger(IBPEventTrigger trigger);

	/**
	 * Retune true if docked to the element. 
	 * 
	 */
	boolean isDocked();

	/**
	 * Set DockedED. 
	 * 
	 * 
	 * @param dockedID The String 
	 */
	void setDockedID(String dockedID);

	/**
	 * Get and return the Elemnt docked. 
	 * 
	 */
	IVersionableElement getDocked();

}
