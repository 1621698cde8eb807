/*
 * Resolves localized strings for the property support classes from a single bundle loaded at class
 * initialization; an unknown key is returned as "!key!" instead of throwing.
 */
package com.lanronia.ui.infrastructure.properties.support;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages 
{
	private static final String BUNDLE_NAME = "com.lanronia.ui.infrastructure.properties.support.messages";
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
