package com.lanronia.ui.infrastructure.objectformat;

import com.lanronia.ui.infrastructure.objectformat.controls.JustificationSelector;
import com.lanronia.ui.infrastructure.preferences.PreferenceConstants;

import org.eclipse.swt.widgets.Composite;

/**
 * Field editor for the text justification preference of every preference set through setPreferenceNames.
 * When they disagree no button is selected and the current value is 0.
 */
public class JustificationFieldEditor extends PositionFieldEditor {

	private JustificationSelector selector;

	public JustificationFieldEditor(Composite parent) {
		// The single-argument constructor builds nothing, so the name is set before the
		// controls are created.
		setPreferenceName(PreferenceConstants.JUSTIFY);
		createControl(parent);
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		selector = new JustificationSelector(parent);
		selector.addListener(changeListener);
	}

	@Override
	protected int getSelectorValue() {
		return selector.getCurrentValue();
	}

	@Override
	protected void setSelectorValue(int value) {
		selector.setCurrentValue(value);
	}

	@Override
	protected void setSelectorEnabled(boolean enabled) {
		selector.setEnabled(enabled);
	}
}
