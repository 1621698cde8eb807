/*
 * Asks the user, with a message and two radio choices, whether a change that breaks validity may
 * be kept, and records the choice when OK is pressed. Callers open the dialog and then read
 * getValidationResponse; the do-not-allow choice starts selected, and Unknown is never assigned
 * here.
 */
package com.lanronia.ui.infrastructure.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks whether a change that makes an element invalid against the specification may be made.
 */
public class InvalidElementDialog extends TrayDialog {
	public enum ValidationResponse {
		DoNotAllow,
		AllowThisTime,
		Unknown
	};

	private String message;
	private String doNotAllowText = "&Do not allow this change";
	private String allowText = "&Allow this change";
	private Button allowThisTimeButton;

	/**
	 * Stays null unless the dialog is closed with OK.
	 */
	private ValidationResponse validationResponse;

	public InvalidElementDialog(Shell parentShell, String text) {
		super(parentShell);
		// RESIZE lets the user widen the shell when a long message wraps.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.message = text;
	}

	/**
	 * With own texts for the choice not to allow and the choice to allow the change.
	 */
	public InvalidElementDialog(Shell parentShell, String text, String doNotAllowText, String allowText) {
		// The texts are read only when createDialogArea runs, so they apply as long as they are
		// set before open; an & in either marks the button's mnemonic letter.
		this(parentShell, text);
		this.doNotAllowText = doNotAllowText;
		this.allowText = allowText;
	}

	protected Control createDialogArea(Composite parent) {
		final Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));

		Label l = new Label(container, SWT.WRAP);
		l.setText(message);

		// Both radio buttons share one parent, so SWT treats them as a group and selecting one
		// clears the other.
		Button doNotAllowButton = new Button(container, SWT.RADIO);
		doNotAllowButton.setText(doNotAllowText);
		doNotAllowButton.setSelection(true);

		this.allowThisTimeButton = new Button(container, SWT.RADIO);
		this.allowThisTimeButton.setText(allowText);
		return container;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Invalid Element");
	}

	protected void okPressed() {
		// The selection is read before super.okPressed closes the dialog and disposes its buttons.
		// Closing any other way skips this, leaving the response null.
		this.validationResponse = this.allowThisTimeButton.getSelection() ? ValidationResponse.AllowThisTime
				: ValidationResponse.DoNotAllow;
		super.okPressed();
	}

	public ValidationResponse getValidationResponse() {
		return validationResponse;
	}
}
