/*
 * Looks up strings for this wizard package from the messages resource bundle, which is loaded once
 * when the class is initialized.
 */
package com.lanronia.ui.domain.bp.diagrams.wizard;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{

	private static final String BUNDLE_NAME = "com.lanronia.ui.domain.bp.diagrams.wizard.messages"; //$NON-NLS-1$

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
			// A missing key does not throw; the key is returned inside exclamation marks, so
			// "NewBPProjectNamePage.9" shows as "!NewBPProjectNamePage.9!".
			return '!' + key + '!';
		}
	}
}
