/*
 * Looks up localized strings in the package's messages resource bundle, which is loaded once when
 * the class initializes.
 */
package com.lanronia.cmshared.infrastructure.core;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
	private static final String BUNDLE_NAME = "com.lanronia.cmshared.infrastructure.core.messages";
	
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
			// A missing key comes back wrapped in exclamation marks, for example title gives
			// !title!, so the gap shows in the text instead of throwing.
			return new StringBuilder().append('!').append(key).append('!').toString();
		}
	}
}
