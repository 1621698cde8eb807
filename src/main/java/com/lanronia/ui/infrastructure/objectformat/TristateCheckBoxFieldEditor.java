package com.lanronia.ui.infrastructure.objectformat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Check box editing a boolean preference under every preference key set through
 * setPreferenceNames. When the keys disagree the box is grayed (mixed) and its value is null; a
 * click makes it a plain check box again.
 */
public class TristateCheckBoxFieldEditor extends MultiPreferenceFieldEditor {

	protected Button checkBox;

	private boolean visible = true;

	public TristateCheckBoxFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}

	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) checkBox.getLayoutData()).horizontalSpan = numColumns;
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		checkBox = new Button(parent, SWT.CHECK);
		checkBox.setText(getLabelText());
		GridData gd = new GridData();
		gd.horizontalSpan = numColumns;
		checkBox.setLayoutData(gd);
		checkBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Leaving the mixed state: the first click shows a plain, checked box.
				if (checkBox.getGrayed()) {
					checkBox.setGrayed(false);
					checkBox.setSelection(true);
				}
				setPresentsDefaultValue(false);
			}
		});
	}

	@Override
	public int getNumberOfControls() {
		return 1;
	}

	@Override
	protected void doLoad() {
		show(getPreferenceValue());
	}

	@Override
	protected void doLoadDefault() {
		show(getDefaultPreferenceValue());
	}

	private void show(Boolean value) {
		if (checkBox == null) {
			return;
		}
		checkBox.setGrayed(value == null);
		checkBox.setSelection(value == null || value.booleanValue());
	}

	@Override
	protected void doStore() {
		// A mixed box writes nothing, so preferences that differ keep their own values.
		if (checkBox.getGrayed()) {
			return;
		}
		for (String preference : preferences) {
			getPreferenceStore().setValue(preference, checkBox.getSelection());
		}
	}

	/**
	 * True or false as the box shows it; null while it is mixed.
	 */
	public Boolean getBooleanValue() {
		if (checkBox == null || checkBox.getGrayed()) {
			return null;
		}
		return Boolean.valueOf(checkBox.getSelection());
	}

	public boolean isDirty() {
		Boolean value = getBooleanValue();
		return value != null && !value.equals(getPreferenceValue());
	}

	@Override
	public void setEnabled(boolean enabled, Composite parent) {
		checkBox.setEnabled(enabled);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		checkBox.setVisible(visible);
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * The default all keys share, or null when there are none or they disagree.
	 */
	protected Boolean getDefaultPreferenceValue() {
		if (preferences.isEmpty()) {
			return null;
		}
		boolean value = getPreferenceStore().getDefaultBoolean(preferences.get(0));
		for (String preference : preferences) {
			if (value != getPreferenceStore().getDefaultBoolean(preference)) {
				return null;
			}
		}
		return Boolean.valueOf(value);
	}

	/**
	 * The value all keys share, or null when there are none or they disagree.
	 */
	protected Boolean getPreferenceValue() {
		if (preferences.isEmpty()) {
			return null;
		}
		boolean value = getPreferenceStore().getBoolean(preferences.get(0));
		for (String preference : preferences) {
			if (value != getPreferenceStore().getBoolean(preference)) {
				return null;
			}
		}
		return Boolean.valueOf(value);
	}
}
