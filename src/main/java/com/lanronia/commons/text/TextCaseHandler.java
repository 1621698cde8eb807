package com.lanronia.commons.text;

/**
 * How a diagram shows the names on its shapes. The constant's name is what diagrams store, the
 * user string is what preferences store and show, and a case action's id ends with the
 * constant's name (for example "...CaseShift.UPPER").
 */
public enum TextCaseHandler
{
	PRESERVE("Preserve Case") //$NON-NLS-1$
	{
		@Override
		public String convert(String text)
		{
			return text;
		}
	},
	UPPER("Upper Case") //$NON-NLS-1$
	{
		@Override
		public String convert(String text)
		{
			return text == null ? null : text.toUpperCase();
		}
	},
	LOWER("Lower Case") //$NON-NLS-1$
	{
		@Override
		public String convert(String text)
		{
			return text == null ? null : text.toLowerCase();
		}
	};

	private final String userString;

	private TextCaseHandler(String userString)
	{
		this.userString = userString;
	}

	public abstract String convert(String text);

	public String getUserString()
	{
		return userString;
	}

	public static String[] getUserStrings()
	{
		TextCaseHandler[] values = values();
		String[] retVal = new String[values.length];
		for (int i = 0; i < values.length; i++)
			retVal[i] = values[i].getUserString();
		return retVal;
	}

	/**
	 * The handler with this user string; PRESERVE for an unknown or null string.
	 */
	public static TextCaseHandler valueFromUserString(String userString)
	{
		for (TextCaseHandler handler : values())
		{
			if (handler.getUserString().equals(userString))
				return handler;
		}
		return PRESERVE;
	}

	/**
	 * The handler named by the last '.'-separated part of an action id, ignoring case; PRESERVE
	 * when none matches.
	 */
	public static TextCaseHandler valueFromActionId(String actionId)
	{
		if (actionId == null)
			return PRESERVE;
		return safeValueOf(actionId.substring(actionId.lastIndexOf('.') + 1).toUpperCase());
	}

	/**
	 * The handler with this constant name; PRESERVE for an unknown or null name.
	 */
	public static TextCaseHandler safeValueOf(String name)
	{
		if (name != null)
		{
			for (TextCaseHandler handler : values())
			{
				if (handler.name().equals(name))
					return handler;
			}
		}
		return PRESERVE;
	}
}
