package com.lanronia.ui.infrastructure.objectformat;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Field editor whose value is kept under every preference set through setPreferenceNames, each
 * joined to the preference name.
 */
abstract class MultiPreferenceFieldEditor extends FieldEditor {

	protected final List<String> preferences = new ArrayList<String>();

	protected MultiPreferenceFieldEditor() {
	}

	protected MultiPreferenceFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}

	@Override
	public void store() {
		if (getPreferenceStore() == null) {
			return;
		}
		if (presentsDefaultValue()) {
			for (String preference : preferences) {
				getPreferenceStore().setToDefault(preference);
			}
			return;
		}
		doStore();
	}

	/**
	 * The list is replaced: "a" with preference name "size" gives key "a.size".
	 */
	public void setPreferenceNames(List<String> selectedPreferences) {
		preferences.clear();
		for (String pref : selectedPreferences) {
			preferences.add(pref + "." + getPreferenceName());
		}
	}
}
