/*
 * Looks up localized strings for the BP properties UI from one resource bundle, which is loaded
 * once when the class initializes.
 */
package com.lanronia.ui.domain.bp.properties;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.lanronia.ui.domain.bp.properties.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the resource with the given key
	 * 
	 * @param key
	 * @return
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key never throws; it comes back marked with exclamation marks, so key "X"
			// shows as "!X!".
			return '!' + key + '!';
		}
	}

}
