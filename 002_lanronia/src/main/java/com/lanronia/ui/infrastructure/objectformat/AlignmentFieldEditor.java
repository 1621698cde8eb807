package com.lanronia.ui.infrastructure.objectformat;

import com.lanronia.ui.infrastructure.objectformat.controls.AlignmentSelector;
import com.lanronia.ui.infrastructure.preferences.PreferenceConstants;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Field editor for the vertical text alignment preference of every preference set through setPreferenceNames.
 * When they disagree no button is selected and the current value is 0.
 */
public class AlignmentFieldEditor extends FieldEditor {

	private final ArrayList<String> preferences = new ArrayList<String>();

	private AlignmentSelector selector;

	public AlignmentFieldEditor(Composite parent) {
		// The single-argument constructor builds nothing, so the name is set before the
		// controls are created.
		setPreferenceName(PreferenceConstants.ALIGN);
		createControl(parent);
	}

	@Override
	protected void adjustForNumColumns(int numColumns) {
		// The selector lays itself out in its parent.
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		selector = new AlignmentSelector(parent);
		selector.addListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				setPresentsDefaultValue(false);
			}
		});
	}

	@Override
	public int getNumberOfControls() {
		return 0;
	}

	@Override
	protected void doLoad() {
		selector.setCurrentValue(getPreferenceValue(false));
	}

	@Override
	protected void doLoadDefault() {
		selector.setCurrentValue(getPreferenceValue(true));
	}

	@Override
	protected void doStore() {
		int value = getCurrentJustification();
		// 0 means nothing was chosen, so each preference keeps its own value.
		if (value != 0) {
			for (String preference : preferences) {
				getPreferenceStore().setValue(preference, value);
			}
		}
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

	public boolean isDirty() {
		return getCurrentJustification() != getPreferenceValue(false);
	}

	public int getCurrentJustification() {
		return selector.getCurrentValue();
	}

	@Override
	public void setEnabled(boolean enabled, Composite parent) {
		selector.setEnabled(enabled);
	}

	/**
	 * The list is replaced: "a" gives key "a.<preference name>".
	 */
	public void setPreferenceNames(List<String> selectedPreferences) {
		preferences.clear();
		for (String pref : selectedPreferences) {
			preferences.add(pref + "." + getPreferenceName());
		}
	}

	/**
	 * The value, or default, all preferences share; 0 when there are none or they disagree.
	 */
	private int getPreferenceValue(boolean defaults) {
		int result = 0;
		for (int i = 0; i < preferences.size(); i++) {
			String preference = preferences.get(i);
			int value = defaults ? getPreferenceStore().getDefaultInt(preference)
					: getPreferenceStore().getInt(preference);
			if (i == 0) {
				result = value;
			} else if (value != result) {
				return 0;
			}
		}
		return result;
	}
}
