package com.lanronia.ui.domain.bp.commands;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.internal.BPDataType;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * @see ETCommand
 */
public class UpdateTriggerDataTypeCommand extends ETCommand
{
	private final String newDataType;
	private final IBPEventTrigger trigger;

	/**
	 * Constructor
	 * 
	 * @param trigger
	 *            trigger whose data type is being changed
	 * @param newDataType new DataType 
	 */
	public UpdateTriggerDataTypeCommand(IBPEventTrigger trigger, String newDataType)
	{
		super("Change DataType");
		this.newDataType = newDataType;
		this.trigger = trigger;
	}

	public boolean canExecute()
	{
		// Cannot execute if there are no changes!
		if (trigger.getDataType().getString().equals(newDataType))
		{
			return false;
		}
		return true;
	}

	/*
	 * @see ETCommand.execute()
	 */
	public void execute()
	{
		// Spaces are removed before the enum lookup, so "Some Type" is looked up as "SomeType".
		String text = StringUtilities.replaceAllSubstrings(newDataType, " ", "");
		try{
		// If the lookup throws, the stack trace is printed and the trigger keeps its current data
		// type.
		BPDataType impl = BPDataType.getEnum(text);
		trigger.setDataType(impl);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
