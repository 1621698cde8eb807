/*
 * Looks up localized strings for the property pages in a single bundle that is loaded once when
 * the class initializes; a missing key comes back wrapped in exclamation marks, so "title" gives
 * "!title!".
 */
package com.lanronia.ui.infrastructure.properties.pages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages 
{
	private static final String BUNDLE_NAME = "com.lanronia.ui.infrastructure.properties.pages.messages";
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
		catch (MissingResourceException e )
		{
			return '!' + key + '!';
		}
	}
}
