/*
 * Adds one trigger of a chosen type to a business-process event as an undoable command, then runs
 * the standard element initializer on the trigger that the event returns.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.businessrules.ElementInitializer;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * Adds a trigger of the given type to an event.
 */
public class AddEventTriggerCommand extends ETCommand
{
	private final IBPEvent event;
	private final BPEventTriggerType triggerType;
	
	public AddEventTriggerCommand ( IBPEvent event, BPEventTriggerType triggerType )
	{
		super("Create Trigger");
		
		this.event = event;
		this.triggerType = triggerType;
	}

	@Override
	public boolean canExecute()
	{
		boolean rc = true;		
		// If either field is null the command is disabled, so execute can rely on both being set.
		if(event == null || triggerType == null)
		{ 	
			rc = false;		
		}
		return rc;
	}
	
	@Override
	public void execute()
	{
		IBPEventTrigger newTrigger = null;
		// The event builds the trigger from the type, and initialization runs afterwards on that
		// returned trigger.
		newTrigger = this.event.addEventTriggerType(this.triggerType);
		ElementInitializer init = new ElementInitializer();
		init.initialize(newTrigger);
	}
}
