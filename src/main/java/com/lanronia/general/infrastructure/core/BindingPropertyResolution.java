package com.lanronia.general.infrastructure.core;

import org.eclipse.gef.commands.Command;

/**
 * How a binding target resolves a property that differs from its binding source: the command
 * that brings the property back in line (null when it cannot) and a message for the user.
 */
public class BindingPropertyResolution
{
	private Command command;
	private String message;

	public BindingPropertyResolution(Command command, String message)
	{
		this.command = command;
		this.message = message;
	}

	public Command getCommand()
	{
		return command;
	}

	public String getMessage()
	{
		return message;
	}
}
