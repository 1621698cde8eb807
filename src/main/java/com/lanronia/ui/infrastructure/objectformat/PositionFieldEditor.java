package com.lanronia.ui.infrastructure.objectformat;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Field editor for a text position picked on a selector, for every preference set through
 * setPreferenceNames. When they disagree no button is selected and the current value is 0.
 */
abstract class PositionFieldEditor extends MultiPreferenceFieldEditor {

	/**
	 * Added by subclasses to their selector: a pick means the value is no longer the default.
	 */
	protected final SelectionListener changeListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent event) {
			setPresentsDefaultValue(false);
		}
	};

	protected abstract int getSelectorValue();

	protected abstract void setSelectorValue(int value);

	protected abstract void setSelectorEnabled(boolean enabled);

	@Override
	protected void adjustForNumColumns(int numColumns) {
		// The selector lays itself out in its parent.
	}

	@Override
	public int getNumberOfControls() {
		return 0;
	}

	@Override
	protected void doLoad() {
		setSelectorValue(getPreferenceValue(false));
	}

	@Override
	protected void doLoadDefault() {
		setSelectorValue(getPreferenceValue(true));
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

	public boolean isDirty() {
		return getCurrentJustification() != getPreferenceValue(false);
	}

	public int getCurrentJustification() {
		return getSelectorValue();
	}

	@Override
	public void setEnabled(boolean enabled, Composite parent) {
		setSelectorEnabled(enabled);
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
