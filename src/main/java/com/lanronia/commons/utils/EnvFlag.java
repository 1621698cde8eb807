package com.lanronia.commons.utils;

/**
 * A flag read from the environment: it is set only when the environment variable holds exactly
 * the expected value.
 */
public class EnvFlag
{
	private final String name;

	private final String expectedValue;

	public EnvFlag(String name, String expectedValue)
	{
		this.name = name;
		this.expectedValue = expectedValue;
	}

	public boolean isSet()
	{
		String value = System.getenv(name);
		return value != null && value.equals(expectedValue);
	}
}
