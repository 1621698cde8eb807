/*
 * Wizard dialog that replaces the standard help button with a Help hyperlink on the left of the
 * button bar, keeps the wizard's other buttons right-aligned, and centres itself in the
 * application window once its dialog area is built. createButtonBar builds a two-column row with a
 * help composite on the left and a composite for the regular buttons on the right.
 * createButtonsForButtonBar clears the wizard's help flag only while the superclass adds its
 * buttons, so no help button appears while the link still reaches helpPressed.
 */
package com.lanronia.ui.infrastructure.wizard;

import com.lanronia.ui.infrastructure.support.UiProductHelper;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class WizardDialogWithHelpLink extends WizardDialog {

	public WizardDialogWithHelpLink(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Control container = super.createDialogArea(parent);
		
		// Centering is done here because the shell and its contents exist by this point.
		UiProductHelper.centerDialogInApplication(container.getShell());
		
		return container;
	}
	
	private Link createHelpLink(Composite parent) {
		Link link = null;

		int ex = SWT.NO_FOCUS;
		// SWT.NO_FOCUS keeps the link from taking focus. The parent's GridLayout column count is
		// then increased by one to make room for it, the same convention JFace uses when adding
		// buttons, so the parent must use a GridLayout.
		link = new Link(parent, SWT.WRAP | ex);
		((GridLayout) parent.getLayout()).numColumns++;
		link.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		String t_text = "<a>" + IDialogConstants.HELP_LABEL + "</a>";
		link.setText(t_text);
		link.setToolTipText(IDialogConstants.HELP_LABEL);
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Sends the click to helpPressed, which passes the help request on to the current
				// wizard page.
				WizardDialogWithHelpLink.this.helpPressed();
			}
		});

		return link;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Composite buttonBarParent = new Composite(parent, SWT.NONE);
		GridLayout buttonBarLayout = new GridLayout();
		// Left column holds the help link, right column the wizard's own buttons.
		buttonBarLayout.numColumns = 2;
		buttonBarLayout.marginHeight = 0;
		buttonBarLayout.marginWidth = 0;
		buttonBarLayout.verticalSpacing = 0;
		buttonBarLayout.makeColumnsEqualWidth = false;
		buttonBarParent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		buttonBarParent.setLayout(buttonBarLayout);

		{
			Composite help = new Composite(buttonBarParent, SWT.NONE);
			GridLayout helpLayout = new GridLayout();
			helpLayout.numColumns = 1;
			helpLayout.makeColumnsEqualWidth = true;
			helpLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
			helpLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
			helpLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
			helpLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
			help.setLayout(helpLayout);
			createHelpLink(help);
		}

		{
			Composite otherButtons = new Composite(buttonBarParent, SWT.NONE);
			GridLayout buttonLayout = new GridLayout();
			// Starts at zero columns because each button JFace creates adds one to numColumns.
			buttonLayout.numColumns = 0;
			buttonLayout.makeColumnsEqualWidth = true;
			buttonLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
			buttonLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
			buttonLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
			buttonLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
			otherButtons.setLayout(buttonLayout);
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
			// Grabbing the extra width pushes the buttons to the right end while the help link
			// stays on the left.
			gridData.grabExcessHorizontalSpace = true;
			otherButtons.setLayoutData(gridData);

			otherButtons.setFont(parent.getFont());
			createButtonsForButtonBar(otherButtons);
		}

		return buttonBarParent;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The help flag is saved and cleared so the superclass skips its own help button, then
		// restored so the wizard still reports help as available; the cast requires the wizard to
		// extend Wizard.
		boolean helpAvailable = getWizard().isHelpAvailable();
		((Wizard)getWizard()).setHelpAvailable(false);
		
		super.createButtonsForButtonBar(parent);
		
		((Wizard)getWizard()).setHelpAvailable(helpAvailable);
	}
	
	
	

}
