/*
 * Shows three toggle buttons for left, center and right justification in the given parent and
 * keeps the chosen PositionConstants value in currentValue. Pressing a button calls
 * setCurrentValue, which turns all three off and then turns on the matching one, so the buttons
 * act like a radio group. Callers read the choice through getCurrentValue and can hear button
 * presses through addListener.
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
 * Creates a set of buttons used for 
 * setting justification - left, center, and right.
 */
public class JustificationSelector {
			
		Button leftJustifyButton;
		Button centerButton;
		Button rightJustifyButton;
		
		/**
		 * Holds the last int given to setCurrentValue, from a button press or a caller.
		 */
		int currentValue;
		
		public JustificationSelector(Composite parent){
			Composite comp = parent;
			
	        leftJustifyButton = new Button(comp, SWT.TOGGLE);
	        leftJustifyButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("left_justify.gif")); //$NON-NLS-1$
	        leftJustifyButton.setToolTipText(
	        		Messages.getString("ColorsAndFontsPropertySection.LEFT_JUSTIFY")); //$NON-NLS-1$
	        // A toggle button flips its own state on each press, so pressing one that is already
	        // on would turn it off; calling setCurrentValue turns it back on.
	        leftJustifyButton.addSelectionListener(new SelectionAdapter() {
	            public void widgetSelected(SelectionEvent event) {
	            	setCurrentValue(PositionConstants.LEFT);
	            }
	        });
	        
	        centerButton = new Button(comp, SWT.TOGGLE);
	        centerButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("center.gif")); //$NON-NLS-1$
	        centerButton.setToolTipText(
	        		Messages.getString("ColorsAndFontsPropertySection.CENTER")); //$NON-NLS-1$
	        centerButton.addSelectionListener(new SelectionAdapter() {
	            public void widgetSelected(SelectionEvent event) {
	            	setCurrentValue(PositionConstants.CENTER);
	            }
	        });
	        
	        rightJustifyButton = new Button(comp, SWT.TOGGLE);
	        rightJustifyButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("right_justify.gif")); //$NON-NLS-1$
	        rightJustifyButton.setToolTipText(
	        		Messages.getString("ColorsAndFontsPropertySection.RIGHT_JUSTIFY")); //$NON-NLS-1$
	        rightJustifyButton.addSelectionListener(new SelectionAdapter() {
	            public void widgetSelected(SelectionEvent event) {
	            	setCurrentValue(PositionConstants.RIGHT);
	            }
	        });
	        
	        // Only the button is set here: setSelection changes the look and does not fire a
	        // selection event, so currentValue is not set by this line.
	        centerButton.setSelection(true);
		}

		public int getCurrentValue() {
			return currentValue;
		}

		
		/**
		 * Sets the current value and turns on the corresponding button for the value.
		 */
		public void setCurrentValue(int justification) {
			// All three are cleared first so that at most one stays on after the switch below.
			leftJustifyButton.setSelection(false);
			centerButton.setSelection(false);
			rightJustifyButton.setSelection(false);
			
			// A value other than LEFT, RIGHT or CENTER leaves every button off, and it is still
			// stored below.
			switch(justification){
			case PositionConstants.LEFT:
				leftJustifyButton.setSelection(true);
				break;
			case PositionConstants.RIGHT:
				rightJustifyButton.setSelection(true);
				break;
			case PositionConstants.CENTER:
				centerButton.setSelection(true);
				break;
			}
			
			this.currentValue = justification;
		}
		
		/**
		 * These listeners are added after the ones from the constructor, and SWT calls listeners
		 * in the order they were added, so getCurrentValue already gives the new value when they
		 * run.
		 */
		public void addListener(SelectionListener listener){
			addListener(PositionConstants.LEFT, listener);
			addListener(PositionConstants.CENTER, listener);
			addListener(PositionConstants.RIGHT, listener);
		}
		
		private void addListener(int button, SelectionListener listener){
			switch(button){
			case PositionConstants.LEFT:
				leftJustifyButton.addSelectionListener(listener);
				break;
			case PositionConstants.CENTER:
				centerButton.addSelectionListener(listener);
				break;
			case PositionConstants.RIGHT:
				rightJustifyButton.addSelectionListener(listener);
				break;
			// Only reached for a value other than the three handled above; such a listener goes on
			// the center button.
			default:
				centerButton.addSelectionListener(listener);
			}
		}
		
		/**
		 * Enables or disables all the justification buttons.
		 */
		 public void setEnabled(boolean enabled) {
			// Only enablement changes here; which button is selected and currentValue stay as they
			// are.
			leftJustifyButton.setEnabled(enabled);
		    centerButton.setEnabled(enabled);
		    rightJustifyButton.setEnabled(enabled);
		}
}
