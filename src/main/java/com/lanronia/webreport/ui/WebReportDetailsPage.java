package com.lanronia.webreport.ui;

import com.lanronia.ui.infrastructure.wizard.WizardWithHelpPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page collecting the report details. Edits reach WebReportDetails only when performFinish
 * runs, not as the user types.
 */
public class WebReportDetailsPage extends WizardWithHelpPage {
	
	private static final String TITLE = "Report Details";
	private static final String DESCRIPTION = "Specify the details to be included in the report.";
	
	private Text titleField;
	private Text authorField;
	private Text dateField;
	private Text descriptionField;

	private WebReportDetails details;
	
	/**
	 * Instantiates a new WebReportDetailsPage with preset text.  This page 
	 * 	 allows the user to specify some details on the report (e.g. title,
	 *   author, etc.).
	 */
	
	public WebReportDetailsPage() {
		
		super("WebReportDetails","com.lanronia.help.HIDD_HELP_DIAGRAM_REPORT");
		
		setTitle(TITLE);
		setDescription(DESCRIPTION);
		
		details = new WebReportDetails();
	}
	
	  /**
     * Creates the Fields for this page.  This involves creating three text
     * fields corresponding to report title, author and date.  There is also
     * a field for the description.
     */
	
	public void createControl(Composite parent) {
		
		Composite container = new Composite(parent, SWT.NONE);
		
		setControl(container);
		container.setLayout(new GridLayout(2, false));
		
		GridData containerData = new GridData(SWT.FILL, SWT.FILL, true, true);
		container.setLayoutData(containerData);

		Label titleLabel = new Label(container, SWT.NONE);
		titleLabel.setText("&Title:");
		titleField = new Text(container, SWT.BORDER);
		GridData titleData = new GridData(SWT.FILL, SWT.NONE, true, false);
		titleField.setLayoutData(titleData);
		// Each getDefault call also stores its value on the workspace through the setters. So
		// building this page updates the workspace before the user changes anything.
		titleField.setText(details.getDefaultTitle());
		
		Label authorLabel = new Label(container, SWT.NONE);
		authorLabel.setText("&Author:");
		authorField = new Text(container, SWT.BORDER);
		GridData authorData = new GridData(SWT.FILL, SWT.NONE, true, false);
		authorField.setLayoutData(authorData);
		authorField.setText(details.getDefaultAuthor());
		
		Label dateLabel = new Label(container, SWT.NONE);
		dateLabel.setText("Date:");
		dateField = new Text(container, SWT.BORDER);
		GridData dateData = new GridData(SWT.FILL, SWT.NONE, true, false);
		dateField.setLayoutData(dateData);
		dateField.setText(details.getDefaultDate());
		// The date is read-only. performFinish writes it back unchanged apart from trimming.
		dateField.setEditable(false);
		
		Label descriptionLabel = new Label(container, SWT.NONE);
		GridData descriptionLabelData = new GridData(SWT.NONE, SWT.TOP, false, false);
		descriptionLabel.setLayoutData(descriptionLabelData);
		descriptionLabel.setText("&Description:");
		descriptionField = new Text(container, SWT.WRAP | SWT.BORDER);
		GridData descriptionData = new GridData(SWT.FILL, SWT.FILL, true, true);
		descriptionField.setLayoutData(descriptionData);
		// description defaults to blank unless previously saved value defined
		descriptionField.setText(details.getDefaultDescription());
		
		// This must run after the fields are created, because the listeners dereference them.
		addListeners();
	}
	
	/**
	 * Sets whether or not this page is currently visible.  If visible the title
	 *   field is given focus, otherwise nothing is done.
	 * 
	 * @param visible boolean indicating whether or not the page should now be visible
	 */
	
	public void setVisible(boolean visible) {
		
		super.setVisible(visible);
		
		if (visible) {
			
			// titleField is null until createControl has run, and setVisible may be called before
			// that.
			if (titleField != null) {
				titleField.forceFocus();
			}
		}
	}
	
	/**
	 * Returns the web report data structure that houses the title, author, date
	 *   and description of the Web Report.
	 * 
	 * @return the web report data structure that contains necessary information
	 */
	
	public WebReportDetails getWebReportDetails() {
		return details;
	}

	/**
	 * Saves the web report details prior to generating the actual report.
	 * 
     * @return true
	 */
	
	public boolean performFinish() {
		
		// strip off leading and trailing spaces

		details.setTitle(titleField.getText().trim());
		// Trimmed values go through the setters, so the title, author and description reach the
		// workspace before saveDetails writes it.
		details.setAuthor(authorField.getText().trim());
		details.setDate(dateField.getText().trim());
		details.setDescription(descriptionField.getText().trim());
		
		// save these to the file for later (e.g. need to restore details)
		
		details.saveDetails();
		
		// Always true. Saving happens unconditionally before returning.
		return true;
	}
	
	/**
	 * Adds the required listener(s) to this page thereby enabling the user
	 *   to interact in a comfortable manner.
	 */
	
	private void addListeners() {

		// Selecting all on focus lets typing replace the prefilled default.
		titleField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// select the field contents for ease of use
				titleField.selectAll();
			}
		});

		authorField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// select the field contents for ease of use
				authorField.selectAll();
			}
		});

		descriptionField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// select the field contents for ease of use
				descriptionField.selectAll();
			}
		});
	}
}
