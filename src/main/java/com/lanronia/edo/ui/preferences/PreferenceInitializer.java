/*
 * Registers default format preferences for each EDO element type and for detached labels in the
 * plugin's preference store. Every key is the element name, a dot, and a constant name, for
 * example "EDO_Table.NameVisibility". Most values come from the FormatFeature defaults. These are
 * only defaults, so any value the user has stored takes precedence over them.
 */
package com.lanronia.edo.ui.preferences;

import com.lanronia.edo.ui.Activator;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.RGB;

public class PreferenceInitializer extends AbstractPreferenceInitializer
{
	/**
	 * Font description stored under the FONT key for every element and for detached labels.
	 */
	private static final String Tahoma8 = "1|Tahoma|8|0|WINDOWS|1|-11|0|0|0|0|0|0|0|0|3|2|1|34|Tahoma";

	public PreferenceInitializer() {
		super();
	}

	public void initializeDefaultPreferences()
	{
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();

		// Ten element names get the full set of eight keys; adding an EDO type needs a line here
		// so that its format keys have defaults.
		loadEDOSettings(store, "EDO_Table");
		loadEDOSettings(store, "EDO_View");
		loadEDOSettings(store, "EDO_DataStore");
		loadEDOSettings(store, "EDO_Entity");
		loadEDOSettings(store, "EDO_FlatFile");
		loadEDOSettings(store, "EDO_Report");
		loadEDOSettings(store, "EDO_DataFeed");
		loadEDOSettings(store, "EDO_Attribute");
		loadEDOSettings(store, "EDO_Column");
		loadEDOSettings(store, "EDO_DataElement");

		// Detached labels get only four keys and have no shadow, line or background defaults.
		loadDetachedLabelSettings(store, "DetachedLabel");
	}

	private void loadEDOSettings(IPreferenceStore store, String element)
	{
		// The casts must match each FormatFeature default's runtime type, or a ClassCastException
		// is thrown while defaults load.
		store.setDefault(element + "." + PreferenceConstants.SHADOWING, (Boolean)FormatFeature.SHADOW.getDefault());
		store.setDefault(element + "." + PreferenceConstants.JUSTIFY, (Integer)FormatFeature.JUSTIFY.getDefault());
		// Colours are stored as the string form of an RGB made by StringConverter, not as RGB
		// objects.
		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR, StringConverter.asString((RGB)FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.LINE_COLOR, StringConverter.asString((RGB)FormatFeature.FOREGROUND_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.BACKGROUND_COLOR, StringConverter.asString((RGB)FormatFeature.SIMPLE_BACKGROUND_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.FONT, Tahoma8);
		store.setDefault(element + "." + PreferenceConstants.LINE_WIDTH, (Integer)FormatFeature.LINE_WIDTH.getDefault());
		// "NameVisibility" is written literally rather than taken from PreferenceConstants.
		store.setDefault(element + "." + "NameVisibility", true);
	}

	private void loadDetachedLabelSettings(IPreferenceStore store, String element)
	{
		store.setDefault(element + "." + PreferenceConstants.JUSTIFY, (Integer)FormatFeature.JUSTIFY.getDefault());
		store.setDefault(element + "." + PreferenceConstants.FONT_COLOR, StringConverter.asString((RGB)FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(element + "." + PreferenceConstants.FONT, Tahoma8);
		store.setDefault(element + "." + "NameVisibility", true);
	}

}
