/*
 * Resolves user-visible text by key from one resource bundle, which is loaded once when the class
 * initializes.
 */
package com.lanronia.ui.search.core;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.lanronia.ui.search.core.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields a visible marker instead of failing; for example, key A.b gives
			// !A.b!.
			return '!' + key + '!';
		}
	}
}
