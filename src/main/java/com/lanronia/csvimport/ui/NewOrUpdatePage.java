/*
 * Wizard page where the user chooses between importing the CSV rows as new objects or as updates
 * to existing ones of the selected type. The radio labels are rebuilt from the import's type on
 * every display, and either choice leaves the page complete. The choice is written into the shared
 * CSVImport only when getNextPage runs. That call also empties the import's object and error lists
 * and marks the following page for rebuilding.
 */
package com.lanronia.csvimport.ui;

import com.lanronia.csvimport.core.CSVImport;
import com.lanronia.csvimport.core.CSVType;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class NewOrUpdatePage extends CSVImportWizardPage {
	private Button createNewButton;
	private Button updateButton;
	private Label updateWarning;
	private CSVImport importData;
	
	protected NewOrUpdatePage() {
		super("NewOrUpdate", "com.lanronia.help.HIDD_HELP_IMPORT_OF_CSV_FILE");//$NON-NLS-1$
		
		setTitle(Messages.getString("NewOrUpdatePage.0")); //$NON-NLS-1$
		setDescription(Messages.getString("NewOrUpdatePage.1")); //$NON-NLS-1$
		// Both choices are valid, so the page is complete from the start.
		setPageComplete(true);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(1, false));
		
		createNewButton = new Button(container, SWT.RADIO);
		GridData gridData = new GridData();
		gridData.verticalIndent = 10;
		gridData.widthHint = 200;
		createNewButton.setLayoutData(gridData);
	    // Creating new objects is the default choice.
	    createNewButton.setSelection(true);
	    
	    updateButton = new Button(container, SWT.RADIO);
	    
	    Label divider = new Label(container,  SWT.HORIZONTAL | SWT.SEPARATOR);
	    gridData = new GridData(SWT.FILL, GridData.CENTER, true, false); 
	    gridData.verticalIndent = 10;
	    divider.setLayoutData(gridData);
	    
	    updateWarning = new Label(container, SWT.NONE);
	    gridData = new GridData();
	    gridData.verticalIndent = 8;
	    updateWarning.setLayoutData(gridData);
	    String warning1 = Messages.getString("NewOrUpdatePage.5"); //$NON-NLS-1$
	    String warning2 = Messages.getString("NewOrUpdatePage.6"); //$NON-NLS-1$
	    String warning3 = Messages.getString("NewOrUpdatePage.7"); //$NON-NLS-1$
	    updateWarning.setText(warning1 + warning2+ warning3);
	    
	    installListeners();
	    // Fetched after the controls exist; setVisible and getNextPage read this field, so they
	    // rely on createControl having run.
	    importData = getMyWizard().getCSVImport();
	}
	
	private void installListeners() {
		createNewButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enablePageComplete();
			}
		});
		
		updateButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enablePageComplete();
			}
		});
	}
	
	private void enablePageComplete() {
		// Clears any error message and keeps the page complete; both radios call this because
		// neither choice can be invalid.
		setErrorMessage(null);
		setPageComplete(true);
	}
	
	@Override
	public boolean canFlipToNextPage() {
		// Checks completion only; the inherited JFace check would also call getNextPage and so run
		// its setUpdate and clearing side effects on every button update.
		return isPageComplete();
	}
	
	@Override
	public IWizardPage getNextPage() {
		if (getWizard() == null) {
			return null;
		}
		// Update mode is the inverse of the create-new radio, and objects and errors from an
		// earlier pass are emptied so later pages start from this choice.
		importData.setUpdate(!createNewButton.getSelection());
		importData.getObjects().clear();
		importData.getErrors().clear();
		CSVImportWizardPage nextPage = this.calculateNextPage();
		
		if (nextPage != null) {
			nextPage.setPopulated(false);
		}
		return nextPage;
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		String type = getTypeDisplayText();
		createNewButton.setText(Messages.getString("NewOrUpdatePage.2") + type + Messages.getString("NewOrUpdatePage.3")); //$NON-NLS-1$ //$NON-NLS-2$
		// Packed after each text change so the radio widens to fit the type name.
		createNewButton.pack();
		updateButton.setText(Messages.getString("NewOrUpdatePage.4") + type); //$NON-NLS-1$
		updateButton.pack();
		enablePageComplete();
	}
	
	private String getTypeDisplayText() {
		String type = ""; //$NON-NLS-1$
		// Business entity gets a fixed label; any other type uses its text in lower case minus the
		// last character, so a text of "Tasks" becomes "task". This expects a non-empty text.
		if (importData.getType().equals(CSVType.CMBusinessEntity)) {
			type = "business entity"; //$NON-NLS-1$
		} else {
			type = importData.getType().getText().toLowerCase();
			type = type.substring(0, type.length() - 1);
		}
		return type;
	}
}
