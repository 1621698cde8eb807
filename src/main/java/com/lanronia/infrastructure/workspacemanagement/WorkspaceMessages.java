package com.lanronia.infrastructure.workspacemanagement;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class WorkspaceMessages {
	private static final String BUNDLE_NAME = "com.lanronia.infrastructure.workspacemanagement.Bundle"; //$NON-NLS-1$

	/**
	 * Loaded once at class initialisation; a missing bundle makes the class fail to load.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private WorkspaceMessages() {
	}

	/**
	 * Get the string associated with the specified key. 
	 * @param key
	 * @return The string associated with that key.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (final MissingResourceException e) {
			// A missing key returns the key wrapped in exclamation marks, e.g. "!BAD_NAME!",
			// instead of throwing.
			return '!' + key + '!';
		}
	}
}
