package com.lanronia.ui.infrastructure.objectformat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Read-only combo of string values, editing the preference name under every preference key set
 * through setPreferenceNames. Keys that disagree show an empty text.
 */
public class StringComboFieldEditor extends MultiPreferenceFieldEditor {

	/**
	 * Line widths, as the line weight dialog lists them.
	 */
	public static final String[] lineWidths = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12", "13", "14", "15", "16", "17", "18", "19" };

	private final String[] values;
	private Combo combo;

	public StringComboFieldEditor(String name, String labelText, Composite parent, String[] values) {
		super(name, labelText, parent);
		this.values = values;
		// The combo is filled here, as createControl runs before the values field is set.
		createControl(parent);
	}

	@Override
	protected void createControl(Composite parent) {
		// Called by the super constructor too, before values is set; the control is built once
		// values exist.
		if (values != null) {
			super.createControl(parent);
		}
	}

	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) combo.getLayoutData()).horizontalSpan = numColumns - 1;
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		getLabelControl(parent);
		combo = new Combo(parent, SWT.READ_ONLY);
		combo.setItems(values);
		GridData gd = new GridData();
		gd.horizontalSpan = numColumns - 1;
		combo.setLayoutData(gd);
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setPresentsDefaultValue(false);
			}
		});
	}

	@Override
	public int getNumberOfControls() {
		return 2;
	}

	@Override
	protected void doLoad() {
		combo.setText(getPreferenceValue());
	}

	@Override
	protected void doLoadDefault() {
		String value = preferences.isEmpty() ? "" : getPreferenceStore().getDefaultString(preferences.get(0));
		for (String preference : preferences) {
			if (!value.equals(getPreferenceStore().getDefaultString(preference))) {
				value = "";
			}
		}
		combo.setText(value);
	}

	@Override
	protected void doStore() {
		String value = getText();
		// An empty text, meaning the keys disagree and nothing was chosen, writes nothing.
		if (value.length() > 0) {
			for (String preference : preferences) {
				getPreferenceStore().setValue(preference, value);
			}
		}
	}

	public boolean isDirty() {
		return !getPreferenceValue().equals(getText());
	}

	public String getText() {
		return combo != null ? combo.getText() : "";
	}

	@Override
	public void setEnabled(boolean enabled, Composite parent) {
		super.setEnabled(enabled, parent);
		combo.setEnabled(enabled);
	}

	/**
	 * The value all keys share, or "" when there are none or they disagree.
	 */
	private String getPreferenceValue() {
		if (preferences.isEmpty()) {
			return "";
		}
		String value = getPreferenceStore().getString(preferences.get(0));
		for (String preference : preferences) {
			if (!value.equals(getPreferenceStore().getString(preference))) {
				return "";
			}
		}
		return value;
	}
}
