/*
 * Looks up dialog strings in one resource bundle; an unknown key returns the key wrapped in
 * exclamation marks, e.g. "!ImportWorkspaceDialog.title!", instead of throwing.
 */
package com.lanronia.ui.infrastructure.dialogs;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
	private static final String BUNDLE_NAME = "com.lanronia.ui.infrastructure.dialogs.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(Messages.BUNDLE_NAME);

	private Messages()
	{}

	public static String getString(final String key)
	{
		try
		{
			return Messages.RESOURCE_BUNDLE.getString(key);
		}
		catch (final MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}
}
