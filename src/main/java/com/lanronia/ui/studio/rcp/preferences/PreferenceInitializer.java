package com.lanronia.ui.studio.rcp.preferences;

import com.lanronia.ui.studio.rcp.RcpPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/**
	 * The "default value initializer" method. This method stores these default
	 * values in the preference store that belongs to this plugin.
	 */
	public void initializeDefaultPreferences() {
		// Defaults go into the same store the messages page edits, so Restore Defaults on that
		// page returns these values.
		IPreferenceStore store = RcpPlugin.getDefault()
				.getPreferenceStore();
		store.setDefault(PreferenceConstants.P_BOOL_ENABLE_FATAL_MSGS, true);
		store.setDefault(PreferenceConstants.P_BOOL_ENABLE_ERROR_MSGS, true);
		store.setDefault(PreferenceConstants.P_BOOL_ENABLE_WARNING_MSGS, true);
		store.setDefault(PreferenceConstants.P_BOOL_ENABLE_INFO_MSGS, true);
		// Debug and trace messages start off, while the other four levels start on.
		store.setDefault(PreferenceConstants.P_BOOL_ENABLE_DEBUG_MSGS, false);
		store.setDefault(PreferenceConstants.P_BOOL_ENABLE_TRACE_MSGS, false);
		store.setDefault(PreferenceConstants.LOG_FILE_LOCATION,
				getLogFileLocation());
	}

	// Return the log file location.

	private String getLogFileLocation() {
		// The default log path is taken from the osgi.logfile system property and is empty when
		// that property is not set.
		return System.getProperty("osgi.logfile", "");
	}

}
