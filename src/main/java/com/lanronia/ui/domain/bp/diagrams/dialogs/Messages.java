/*
 * Looks up strings by key in the messages resource bundle of this package, which is loaded once
 * when the class initializes.
 */
package com.lanronia.ui.domain.bp.diagrams.dialogs;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "com.lanronia.ui.domain.bp.diagrams.dialogs.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in exclamation marks, for example "title" becomes
			// "!title!", instead of throwing.
			return '!' + key + '!';
		}
	}
}
