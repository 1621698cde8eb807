/*
 * Centers itself in the application window, puts a help link to the left of the wizard buttons,
 * and steps in when Next is pressed on the source page. On that page, Next asks the
 * VisioImportWizard to load the chosen file. On failure, the collected error text is shown through
 * VisioImport and the dialog stays on the page. On success, VisioImport is told the page changed
 * before the dialog moves on. The cast in nextPressed means the wizard must be a VisioImportWizard
 * whenever an ImportSourcePage is current.
 */
package com.lanronia.visioimport.wizard;

import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.visioimport.core.VisioImport;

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

public class VisioImportWizardDialog extends WizardDialog {
	/**
	 * Set once by the constructor and used only in nextPressed, to report load errors and page
	 * changes.
	 */
	private VisioImport visioImport = null;
	
	/**
	 * Constructor: VisioImportWizardDialog
	 * @param parentShell Shell
	 * @param newWizard IWizard
	 * @param visioImport VisioImport
	 */
	public VisioImportWizardDialog(Shell parentShell, IWizard newWizard, VisioImport visioImport) {
		super(parentShell, newWizard);
		this.visioImport = visioImport;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Control container = super.createDialogArea(parent);
		// Centering happens after super.createDialogArea, because the shell's size comes from the
		// contents that call builds.
		UiProductHelper.centerDialogInApplication(container.getShell());
		return container;
	}
	
	/*
	 * Creates a link to the help system
	 */
	private Link createHelpLink(Composite parent) {
		Link link = new Link(parent, SWT.WRAP | SWT.NO_FOCUS);
		
		// We'll just use the parent's layout if we do this
		((GridLayout)parent.getLayout()).numColumns++;
		
		// The link is centered within the one-column help composite built in createButtonBar.
		link.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		link.setText("<a>" + IDialogConstants.HELP_LABEL + "</a>");
		link.setToolTipText(IDialogConstants.HELP_LABEL);
		// Clicking the link runs the same help action as the dialog's own help button.
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				helpPressed();
			}
		});
		return link;
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		// Create the top level composite for the button bar with two columns:
		// the help link and the wizard buttons.
		Composite buttonBarParent = new Composite(parent, SWT.NONE);
		GridLayout buttonBarLayout = new GridLayout();
		// Two columns: the help composite on the left and the composite of wizard buttons on the
		// right.
		buttonBarLayout.numColumns = 2;
		buttonBarLayout.marginHeight = 0;
		buttonBarLayout.marginWidth = 0;
		buttonBarLayout.verticalSpacing = 0;
		buttonBarLayout.makeColumnsEqualWidth = false;
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		buttonBarParent.setLayoutData(gd);
		buttonBarParent.setLayout(buttonBarLayout);
		
		// Create the composite for the help link on the left.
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
		
		// Create an additional button bar to hold the wizard buttons to the right
		// of the help link.
		Composite otherButtons = new Composite(buttonBarParent, SWT.NONE);
		GridLayout buttonLayout = new GridLayout();
		// Starts at zero because JFace's createButton adds one column to the parent's layout for
		// each button it creates.
		buttonLayout.numColumns = 0;
		buttonLayout.makeColumnsEqualWidth = true;
		buttonLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		buttonLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		buttonLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		buttonLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		otherButtons.setLayout(buttonLayout);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
		// Taking the spare width, together with the end alignment, pushes the wizard buttons to
		// the right edge.
		gd.grabExcessHorizontalSpace = true;
		otherButtons.setLayoutData(gd);
		otherButtons.setFont(parent.getFont());
		
		createButtonsForButtonBar(otherButtons);
		return buttonBarParent;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Disable help for the cancel, back, next, finish buttons
		boolean helpAvailable = getWizard().isHelpAvailable();
		((Wizard)getWizard()).setHelpAvailable(false);
		// Help is switched off only around this call so the superclass adds no help button, since
		// the link replaces it. The saved value is then restored so isHelpAvailable still reports
		// the wizard's setting.
		super.createButtonsForButtonBar(parent);
		((Wizard)getWizard()).setHelpAvailable(helpAvailable);
	}
	
	@Override
	protected void nextPressed() {
		if (getCurrentPage() instanceof ImportSourcePage) {
			
			// Attempt to import the file
			StringBuffer errMsg = new StringBuffer("");
			// handleDataSourceSelection appends the failure reason to errMsg when it returns
			// false.
			if(!((VisioImportWizard)getWizard()).handleDataSourceSelection(errMsg)) {
				String msg = errMsg.toString();
				visioImport.displayVisioImportErrorMsg(msg);
			}
			else {
				// VisioImport is notified before super.nextPressed switches pages.
				this.visioImport.pageChanged();
				super.nextPressed();
			}
		}
		else
			super.nextPressed();
	}
	
}
