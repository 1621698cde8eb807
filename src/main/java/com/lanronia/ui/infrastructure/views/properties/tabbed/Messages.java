/*
 * Looks up strings from the package's messages bundle, which is loaded once when the class
 * initializes.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages 
{
	private static final String BUNDLE_NAME = "com.lanronia.ui.infrastructure.views.properties.tabbed.messages"; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	private Messages() { }

	public static String getString(String key) 
	{
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped, e.g. "NamedSection.0" becomes "!NamedSection.0!",
			// instead of throwing.
			return '!' + key + '!';
		}
	}
}
