package com.lanronia.cmshared.ui.properties.tabbed;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class will provide access to externalized strings.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.lanronia.cmshared.ui.properties.tabbed.messages"; //$NON-NLS-1$

	/**
	 * Loaded once at class initialization; a missing bundle makes the class fail to load.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the externalized value of the specified key.
	 * 
	 * @param key
	 *            The key to use to find the value to return.
	 * @return The value associated with the specified key
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// Unknown keys come back as !key! instead of throwing, so missing entries show in the
			// UI.
			return '!' + key + '!';
		}
	}
}
