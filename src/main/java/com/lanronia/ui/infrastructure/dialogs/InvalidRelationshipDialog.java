/*
 * Asks the user how to handle a relationship that failed validation: it shows the supplied text
 * above three mutually exclusive radio choices and offers only an OK button. okPressed turns the
 * selected radio into a ValidationResponse, which the caller reads with getValidationResponse
 * after the dialog closes; if the window is closed without OK the response stays null.
 */
package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class InvalidRelationshipDialog extends TrayDialog {
	public enum ValidationResponse {
		DoNotAllow,
		AllowThisTime,
		AllowAndTurnOff,
		Unknown;
		
		/**
		 * Maps an ordinal back to a constant by linear scan: 0 gives DoNotAllow, 2 gives
		 * AllowAndTurnOff, and any value outside 0 to 3, such as -1 or 7, gives Unknown.
		 */
		public static ValidationResponse valueOf(int value) {
			for (ValidationResponse r : ValidationResponse.values()) {
				if (r.ordinal() == value) return r;
			}
			return Unknown;
		}
	};
	
	private String message;
	private Button doNotAllowButton;
	private Button allowThisTimeButton;
	private Button allowAndTurnOffButton;
	private Nature nature;
	
	private ValidationResponse validationResponse;
	
	public InvalidRelationshipDialog(Shell parentShell, String text, Nature nature) {
		super(parentShell);
		
		setHelpAvailable(true);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		
		this.message = text;
		this.nature = nature;
	}
	
	protected Control createDialogArea(Composite parent) {
		final Composite container = (Composite) super.createDialogArea(parent);
		
		container.setLayout(new GridLayout(1, false));

		Label l = new Label(container, SWT.WRAP);
		l.setText(message);
		
		this.doNotAllowButton = new Button(container, SWT.RADIO);
		this.doNotAllowButton.setText("&Do not allow this relationship to be created");
		// Preselected, so pressing OK without changing anything yields DoNotAllow.
		this.doNotAllowButton.setSelection(true);
		
		this.allowThisTimeButton = new Button(container, SWT.RADIO);
		this.allowThisTimeButton.setText("&Allow this relationship to be created");
		
		this.allowAndTurnOffButton = new Button(container, SWT.RADIO);
		// Only Nature.CDM gets the CM wording; every other nature, null included, gets the BPMN
		// wording.
		if (this.nature == Nature.CDM) { 
			this.allowAndTurnOffButton.setText("Allow this relationship and do not &validate future relationships against the CM specification");
		} else {	
			this.allowAndTurnOffButton.setText("Allow this relationship and do not &validate future relationships against the BPMN specification");
		}
			
		// The same help context is used whichever nature is shown.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.lanronia.help.HIDD_HELP_VALIDATE_AGAINST_BPMN_SPEC");
		
		return container;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		// No Cancel button is created; the user answers through the radio choice.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);		
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Invalid Relationship");
	}
	
	protected void okPressed() {
		// Starts from DoNotAllow and is overridden if one of the other two radios is selected;
		// being radios, at most one of them is.
		this.validationResponse = ValidationResponse.DoNotAllow;
		if (this.allowThisTimeButton.getSelection()) {
			validationResponse = ValidationResponse.AllowThisTime;
		} else if (this.allowAndTurnOffButton.getSelection()) {
			validationResponse = ValidationResponse.AllowAndTurnOff;
		}
		super.okPressed();
	}
	
	public ValidationResponse getValidationResponse() {
		return validationResponse;
	}
}
