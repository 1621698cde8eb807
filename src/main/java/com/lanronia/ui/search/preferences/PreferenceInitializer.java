/*
 * Sets the search plugin's default values for the two count limits and the six display flags that
 * the Search dialog and Search Results pages edit under the same keys.
 */
package com.lanronia.ui.search.preferences;

import com.lanronia.ui.search.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initializes the preferences for Search Plugin.
 *
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer 
{
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#
	 * 		initializeDefaultPreferences()
	 */
	@Override
	public void initializeDefaultPreferences() 
	{
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.setDefault("NumOfRecentSearches", 10);
		store.setDefault("NumOfSearchElements", 1000);
		
		store.setDefault("Name", true);
		store.setDefault("Type", true);
		store.setDefault("Description", true);
		store.setDefault("Notes", true);
		store.setDefault("Owner", true);
		// Only the project hierarchy flag defaults to off, so results first show name, type,
		// description, notes and parent.
		store.setDefault("OwnerFQN", false);
	}

}
