package com.lanronia.infrastructure.bp.flowObject.event;

import com.lanronia.infrastructure.bp.flowObject.IBPFlowObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.List;

/**
 * An event is a flow object that holds triggers. Its overall trigger type comes from how many
 * triggers it has.
 */
public interface IBPEvent extends IBPFlowObject
{
	public BPEventType getEventType();

	/**
	 * Returns the event in its new form, or null when the change is vetoed or the type name is not
	 * accepted.
	 */
	public IBPEvent transform(String eventType);

	/// <summary>
	/// Gets the event triggers associated with this event.
	/// </summary>
	/// <remarks><para>Multiple triggers are only associated legally with Intermediate events.</para>
	/// </remarks> 
	public List<IBPEventTrigger> getEventTriggers();

	/// <summary>
	/// Gets the event trigger for a single trigger, otherwise returns None, Multiple or ParallelMultiple
	/// </summary>
	public BPEventTriggerType getTriggerType();

	/// <summary>
	/// Adds a trigger of the specified type to this event, returning the element added.
	/// </summary>
	/// <param name="eventTriggerType">The type of trigger to add.</param>
	/// <returns>The trigger actually added</returns>
	public IBPEventTrigger addEventTriggerType(BPEventTriggerType eventTriggerType);

	public void removeEventTrigger(IBPEventTrigger trigger);

	/**
	 * Creates a trigger without attaching it. Call addEventTrigger to put it on this event.
	 */
	public IBPEventTrigger createEventTrigger();

	public void addEventTrigger(IBPEventTrigger eventTrigger);

	/// <summary>
	/// Indicates if an element is "docked" or not.
	/// </summary>
	public boolean isDocked();
	
	/// <summary>
	/// Sets the ID of the docked element.
	/// </summary>
	/// <param name="dockableID">The metamodel guid of the dockable element.</param>
	public void setDockedID(String dockableID);
	
	/// <summary>
	/// Returns the docked element model.
	/// </summary>
	/// <returns>The docked element.</returns>
	public IVersionableElement getDocked();
	
	/// <summary>
	/// Returns true if this is a parallel multiple event.
	/// </summary>
	public boolean isParallelMultiple();
	
	/// <summary>
	/// Sets parallel multiple value.
	/// </summary>
	/// <param name="value">true if parallel multiple</param>
	public void setParallelMultiple(boolean value);
}
