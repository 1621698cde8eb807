/*
 * Stand-in for the Commonclipse class net.sf.commonclipse.preferences.ComboFieldEditor (not served
 * by any registry): a string preference edited in a combo box offering predefined values, with a
 * label, a width in characters and an optional ban on empty values.
 */
package net.sf.commonclipse.preferences;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class ComboFieldEditor extends FieldEditor {

	private Combo combo;
	private final int widthInChars;
	private String[] predefinedValues = new String[0];
	private boolean emptyStringAllowed = true;
	private String oldValue;
	private boolean isValid = true;

	public ComboFieldEditor(String name, String labelText, int width, Composite parent) {
		// the width is needed while the controls are created
		this.widthInChars = width;
		init(name, labelText);
		createControl(parent);
	}

	/** Style bits of the combo; subclasses add to them. */
	protected int getComboStyle() {
		return SWT.BORDER;
	}

	public void setPredefinedValues(String[] values) {
		predefinedValues = values == null ? new String[0] : values.clone();
		if (combo != null && !combo.isDisposed()) {
			String text = combo.getText();
			combo.setItems(predefinedValues);
			combo.setText(text);
		}
	}

	public void setEmptyStringAllowed(boolean allowed) {
		emptyStringAllowed = allowed;
		refreshValidState();
	}

	protected void adjustForNumColumns(int numColumns) {
		GridData gd = (GridData) combo.getLayoutData();
		gd.horizontalSpan = numColumns - 1;
		gd.grabExcessHorizontalSpace = gd.horizontalSpan == 1;
	}

	protected void doFillIntoGrid(Composite parent, int numColumns) {
		getLabelControl(parent);
		Combo c = getTextControl(parent);
		GridData gd = new GridData();
		gd.horizontalSpan = numColumns - 1;
		if (widthInChars > 0) {
			GC gc = new GC(c);
			try {
				gd.widthHint = (int) Math.round(widthInChars * gc.getFontMetrics().getAverageCharacterWidth())
						+ c.computeSize(0, SWT.DEFAULT).x;
			} finally {
				gc.dispose();
			}
		} else {
			gd.horizontalAlignment = GridData.FILL;
			gd.grabExcessHorizontalSpace = true;
		}
		c.setLayoutData(gd);
	}

	/**
	 * The combo of this editor, created in the parent on the first call.
	 */
	public Combo getTextControl(Composite parent) {
		if (combo == null) {
			combo = new Combo(parent, getComboStyle());
			combo.setItems(predefinedValues);
			combo.setFont(parent.getFont());
			combo.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					valueChanged();
				}
			});
			combo.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					combo = null;
				}
			});
		} else
			checkParent(combo, parent);
		return combo;
	}

	/** The value shown in the combo; the last value it showed once the combo is gone. */
	public String getStringValue() {
		return combo != null ? combo.getText() : oldValue;
	}

	protected void doLoad() {
		if (combo != null) {
			combo.setText(getPreferenceStore().getString(getPreferenceName()));
			oldValue = combo.getText();
		}
	}

	protected void doLoadDefault() {
		if (combo != null) {
			combo.setText(getPreferenceStore().getDefaultString(getPreferenceName()));
			valueChanged();
		}
	}

	protected void doStore() {
		if (combo != null)
			getPreferenceStore().setValue(getPreferenceName(), combo.getText());
	}

	public int getNumberOfControls() {
		return 2;
	}

	public boolean isValid() {
		return isValid;
	}

	protected void refreshValidState() {
		boolean wasValid = isValid;
		isValid = emptyStringAllowed || combo == null || combo.getText().length() > 0;
		if (isValid)
			clearErrorMessage();
		else
			showErrorMessage(getLabelText() + " must not be empty"); //$NON-NLS-1$
		if (wasValid != isValid)
			fireStateChanged(IS_VALID, wasValid, isValid);
	}

	private void valueChanged() {
		setPresentsDefaultValue(false);
		refreshValidState();
		String newValue = combo.getText();
		if (!newValue.equals(oldValue)) {
			fireValueChanged(VALUE, oldValue, newValue);
			oldValue = newValue;
		}
	}

	public void setFocus() {
		if (combo != null)
			combo.setFocus();
	}

	public void setEnabled(boolean enabled, Composite parent) {
		super.setEnabled(enabled, parent);
		getTextControl(parent).setEnabled(enabled);
	}
}
