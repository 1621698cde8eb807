/*
 * Looks up localized strings in one resource bundle that is loaded once, when the class
 * initializes; missing keys come back marked instead of failing.
 */
package com.lanronia.cmimportexport.preferences;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
	private static final String BUNDLE_NAME = "com.lanronia.cmimportexport.preferences.messages"; //$NON-NLS-1$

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
			// A missing key such as "title" yields "!title!" rather than an exception.
			return '!' + key + '!';
		}
	}
}
