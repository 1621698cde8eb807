package com.lanronia.cdm.ui.preferences;

import com.lanronia.cdm.ui.Activator;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Supplies this plug-in's preference store to the shared preference initializer.
 */
public class PreferenceInitializer extends com.lanronia.cmshared.ui.preferences.PreferenceInitializer
{
	/**
	 * The shared initializer writes its defaults into the store returned here.
	 */
	protected IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}    
}
