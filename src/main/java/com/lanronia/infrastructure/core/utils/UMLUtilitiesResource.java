/*
 * Looks up message texts by key in a bundle loaded once at class initialization; a missing text
 * yields the key marked instead of an exception.
 */
package com.lanronia.infrastructure.core.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message texts of the utilities package.
 */
public class UMLUtilitiesResource
{
	private static final String BUNDLE_NAME = "com.lanronia.infrastructure.core.utils.UMLUtilitiesResource"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private UMLUtilitiesResource()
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
			// For example, the key "Title" gives "!Title!".
			return '!' + key + '!';
		}
	}
}
