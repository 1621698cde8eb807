package com.lanronia.infrastructure.core.utils;

/**
 * Thrown when a method is given arguments it cannot work with.
 */
public class InvalidArguments extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public InvalidArguments(String message)
	{
		super(message);
	}

	public InvalidArguments(String message, Throwable cause)
	{
		super(message, cause);
	}
}
