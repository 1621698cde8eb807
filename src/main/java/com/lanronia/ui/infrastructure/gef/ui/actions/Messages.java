/*
 * Looks up localized text for the actions package from one resource bundle that is loaded once,
 * when the class initializes.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
	private static final String BUNDLE_NAME = "com.lanronia.ui.infrastructure.gef.ui.actions.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	/**
	 * A missing key comes back as !key!.
	 */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// The first operand is a char, but adding the String key makes this String
			// concatenation, so the key save gives !save!.
			return '!' + key + '!';
		}
	}
}
