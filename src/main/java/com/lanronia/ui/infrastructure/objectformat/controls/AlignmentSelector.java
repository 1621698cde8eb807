/*
 * Three toggle buttons behave as a single choice of vertical alignment, holding one of
 * PositionConstants TOP, MIDDLE or BOTTOM in currentValue. Each button's own listener calls
 * setCurrentValue, which clears all three and presses the matching one, so exactly one stays
 * pressed after a click. Outside listeners attach to all three buttons at once through
 * addListener, and setEnabled switches them together.
 */
package com.lanronia.ui.infrastructure.objectformat.controls;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Messages;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Alignment values are PositionConstants.TOP, MIDDLE and BOTTOM.
 */
public class AlignmentSelector {

	Button topAlignButton;
	Button middleAlignButton;
	Button bottomAlignButton;
	/**
	 * Last value passed to setCurrentValue; it may be a value outside the three constants, in
	 * which case no button is pressed.
	 */
	int currentValue;
	
	public AlignmentSelector(Composite parent) {
		final Composite comp = parent;

		// Toggle buttons made to act as a radio group by setCurrentValue(); each one reports TOP,
		// MIDDLE or BOTTOM.
		topAlignButton = new Button(comp, SWT.TOGGLE);
		topAlignButton.setImage(
				InfrastructurePlugin.getImageGenerator().getIconForFile("align_top.gif"));
		topAlignButton.setToolTipText(Messages.getString("ColorsAndFontsPropertySection.TOP_ALIGN"));
		// Clicking an already pressed toggle releases it; this listener presses it again through
		// setCurrentValue.
		topAlignButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				setCurrentValue(PositionConstants.TOP);
			}
		});

		middleAlignButton = new Button(comp, SWT.TOGGLE);
		middleAlignButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("align_center.gif"));
		middleAlignButton.setToolTipText(Messages.getString("ColorsAndFontsPropertySection.MIDDLE"));
		middleAlignButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				setCurrentValue(PositionConstants.MIDDLE);
			}
		});

		bottomAlignButton = new Button(comp, SWT.TOGGLE);
		bottomAlignButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("align_bottom.gif"));
		bottomAlignButton.setToolTipText(Messages.getString("ColorsAndFontsPropertySection.BOTTOM_ALIGN"));
		bottomAlignButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				setCurrentValue(PositionConstants.BOTTOM);
			}
		});

		// middle alignment is selected by default
		setCurrentValue(PositionConstants.MIDDLE);
	}

	public int getCurrentValue() {
        return currentValue;
    }

    /**
     * Clearing all three first keeps at most one pressed; e.g. setCurrentValue(BOTTOM) after TOP
     * leaves only the bottom button selected. Any other value leaves none selected but is still
     * stored.
     */
    public void setCurrentValue(int alignment) {

	    topAlignButton.setSelection(false);
		middleAlignButton.setSelection(false);
		bottomAlignButton.setSelection(false);

		switch (alignment) {
		case PositionConstants.TOP:
			topAlignButton.setSelection(true);
			break;

		case PositionConstants.MIDDLE:
			middleAlignButton.setSelection(true);
			break;

		case PositionConstants.BOTTOM:
			bottomAlignButton.setSelection(true);
			break;
		default:
		    break;
		}
		
        currentValue = alignment;
    }

    /**
     * Registers the listener on each button after the internal listeners, so when it runs
     * getCurrentValue already returns the clicked alignment.
     */
    public void addListener(SelectionListener listener) {
		addListener(PositionConstants.TOP, listener);
		addListener(PositionConstants.MIDDLE, listener);
		addListener(PositionConstants.BOTTOM, listener);
	}

	private void addListener(int button, SelectionListener listener) {
		switch (button) {
		case PositionConstants.TOP:
			topAlignButton.addSelectionListener(listener);
			break;
			
		case PositionConstants.MIDDLE:
			middleAlignButton.addSelectionListener(listener);
			break;
			
		case PositionConstants.BOTTOM:
			bottomAlignButton.addSelectionListener(listener);
			break;
		// An unknown constant falls back to the middle button.
		default:
			middleAlignButton.addSelectionListener(listener);
			break;
		}
	}
	
	/**
	 * Only changes enabled state; the selection and currentValue stay as they were.
	 */
	public void setEnabled (boolean enabled) {
		topAlignButton.setEnabled(enabled);
		middleAlignButton.setEnabled(enabled);
		bottomAlignButton.setEnabled(enabled);
	}
}
