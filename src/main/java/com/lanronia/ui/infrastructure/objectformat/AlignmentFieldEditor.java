package com.lanronia.ui.infrastructure.objectformat;

import com.lanronia.ui.infrastructure.objectformat.controls.AlignmentSelector;
import com.lanronia.ui.infrastructure.preferences.PreferenceConstants;

import org.eclipse.swt.widgets.Composite;

/**
 * Field editor for the vertical text alignment preference of every preference set through setPreferenceNames.
 * When they disagree no button is selected and the current value is 0.
 */
public class AlignmentFieldEditor extends PositionFieldEditor {

	private AlignmentSelector selector;

	public AlignmentFieldEditor(Composite parent) {
		// The single-argument constructor builds nothing, so the name is set before the
		// controls are created.
		setPreferenceName(PreferenceConstants.ALIGN);
		createControl(parent);
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		selector = new AlignmentSelector(parent);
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
