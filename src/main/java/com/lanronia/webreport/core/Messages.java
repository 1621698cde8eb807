package com.lanronia.webreport.core;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
	private static final String BUNDLE_NAME = "com.lanronia.webreport.core.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}

	/**
	 * @return the comma-separated entries of the key's value, trimmed; empty when the key is missing
	 */
	public static List<String> getStringList(String key)
	{
		List<String> list = new ArrayList<String>();
		try
		{
			for (String entry : RESOURCE_BUNDLE.getString(key).split(",")) //$NON-NLS-1$
			{
				if (entry.trim().length() > 0)
					list.add(entry.trim());
			}
		}
		catch (MissingResourceException e)
		{
			// no entries
		}
		return list;
	}
}
