/*
 * Modal dialog that asks how to handle a binding. It shows a message with the source name, one
 * radio button per expected option, an optional "don't ask again" check box and a single OK
 * button. Radio clicks store the chosen option in a field and enable or disable the check box.
 * Callers read getOption and isDoNotAsk once the dialog has closed. The option stays Unknown
 * unless CreateAndBind or AddBind is among the expected options or the user clicks a radio.
 */
package com.lanronia.general.ui.jface.wizard.createbinding;

import com.lanronia.general.ui.properties.tabbed.Messages;
import com.lanronia.general.ui.tools.BindingResponseOption;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog that provides user choices when a binding can cause problems.
 */
public class BindingWarningDialog extends TrayDialog {

	private final String targetName;
	private final String sourceName;
	private final List<BindingResponseOption> expectedOptions;
	private final boolean showDoNotAsk;
	private Button doNotAskButton;

	private boolean doNotAsk = false;
	/**
	 * The option stays Unknown if no default option is offered and the user presses OK without
	 * choosing one.
	 */
	private BindingResponseOption option = BindingResponseOption.Unknown;

	public BindingWarningDialog(Shell parentShell,
			String sourceName, String targetName,
			List<BindingResponseOption> expectedOptions,
			boolean showDoNotAsk) {
		super(parentShell);

		setHelpAvailable(true);
		setShellStyle(getShellStyle() | SWT.RESIZE);

		this.sourceName = sourceName;
		this.targetName = targetName;
		this.expectedOptions = expectedOptions;
		this.showDoNotAsk = showDoNotAsk;
	}

	public BindingWarningDialog(Shell parentShell, String sourceName,
			List<BindingResponseOption> expectedOptions, boolean showDoNotAsk) {
		// The target name is null in this form, and it is passed as argument {0} to each option
		// text.
		this(parentShell, sourceName, null, expectedOptions, showDoNotAsk);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText(Messages.getString("BindingWarningDialog.TITLE")); //$NON-NLS-1$
	}

	/**
	 * Each radio button spans both grid columns, and its listener writes its option into the
	 * shared field.
	 */
	private Button createButton(final Composite container, String label, final BindingResponseOption bro) {
		Button button = new Button(container, SWT.RADIO);
		layoutControl(button, 2, true);
		button.setText(label);

		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				option = bro;

				// The dialog cannot be suppressed when choosing not to bind or not to create.
				if (doNotAskButton != null) {
					// The check box is cleared and disabled for these two options, so isDoNotAsk
					// can be true only with another option.
					if (BindingResponseOption.DoNotBind.equals(option) ||
						BindingResponseOption.DoNotCreate.equals(option)) {
						doNotAskButton.setEnabled(false);
						doNotAskButton.setSelection(false);
						doNotAsk = false;
					}
					else {
						doNotAskButton.setEnabled(true);
					}
				}
			}
		});

		return button;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(2, false));

		Label l = new Label(container, SWT.WRAP);
		layoutControl(l, 2, true);

		// The source name fills {0} of the message, and the two newlines leave a blank gap above
		// the radio buttons.
		l.setText(MessageFormat.format(Messages.getString("BindingWarningDialog.MESSAGE"), sourceName) + "\n\n");

		for (BindingResponseOption bro : expectedOptions) {
			// Option texts receive the target name as {0} and the source name as {1}.
			final Button btn = createButton(container,
					MessageFormat.format(bro.getText(), targetName, sourceName), bro);

			// These are considered the default
			if (BindingResponseOption.CreateAndBind.equals(bro)
					|| BindingResponseOption.AddBind.equals(bro)) {
				btn.setSelection(true);
				option = bro;
			}
		}

		if (showDoNotAsk) {

			// An empty label spanning both columns adds a blank row before the check box.
			Label padding = new Label(container, SWT.NONE);
			layoutControl(padding, 2, true);

			doNotAskButton = new Button(container, SWT.CHECK);
			doNotAskButton.setText("Don't &ask me again"); //$NON-NLS-1$
			doNotAskButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					doNotAsk = doNotAskButton.getSelection();
				}
			});
		}

		// Binds the workbench help context to the parent so that F1 and the help button open the
		// binding-warning topic.
		PlatformUI.getWorkbench().getHelpSystem().setHelp
		(parent, "com.lanronia.help.HIDD_HELP_BINDING_CREATION_WARNING");

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only OK is offered, so the outcome is read from option and doNotAsk rather than from the
		// dialog return code.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	/**
	 * Each control gets its own GridData, because SWT layout data must not be shared between
	 * controls.
	 */
	private void layoutControl(Control control, int horizontalSpan, boolean grabExcessHorizontalSpace) {
		GridData gd = new GridData();
		gd.horizontalSpan = horizontalSpan;
		gd.grabExcessHorizontalSpace = grabExcessHorizontalSpace;
		control.setLayoutData(gd);
	}

	public boolean isDoNotAsk() {
		return doNotAsk;
	}

	public BindingResponseOption getOption() {
		return option;
	}
}
