package com.lanronia.general.ui.properties.tabbed;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Externalized Strings support class
 * 
 */
public class Messages
{
	/** strings file name */
	private static final String BUNDLE_NAME = "com.lanronia.general.ui.properties.tabbed.messages";

	/** strings file resource bundle instance */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/**
	 * Not to be used
	 */
	private Messages()
	{
		// do nothing
	}

	/**
	 * Gets the string with given key from strings file
	 * 
	 * @param key
	 *            the key to the string in strings file
	 * @return the string associated with the bundle
	 */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e)
		{
			// A missing key returns the key wrapped in exclamation marks. This shows the gap in
			// the UI instead of throwing.
			return '!' + key + '!';
		}
	}

}
