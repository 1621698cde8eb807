package com.lanronia.webreport.ui;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.wizard.WizardWithHelpPage;

import java.io.File;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page for choosing the base directory. The report goes into a subdirectory named after the
 * workspace. The page is complete only while that location passes isValidPath.
 */
public class WebReportDirectorySelectionPage extends WizardWithHelpPage {

	private static final String TITLE = "Select Report Location";
	private static final String DESCRIPTION =
		"Select the base directory where the report should be generated.";
	
	private Text directoryText;
	private Button directoryButton;
	private Label staticLocationText;
	private Button launchButton;

	private String reportDirectory;

	public WebReportDirectorySelectionPage() {
		
		super("FileSelection","com.lanronia.help.HIDD_HELP_DIAGRAM_REPORT");
		
		setTitle(TITLE);
		setDescription(DESCRIPTION);
	}
	/**
	 * Creates the fields for this page.
	 *
	 * @param parent the SWT Composite for the wizard page
	 */
	
	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(3, false));

		GridData containerData = new GridData(SWT.FILL, SWT.FILL, true, true);
		container.setLayoutData(containerData);

		Label label = new Label(container, SWT.NONE);
		label.setText("Base &directory:");
		directoryText = new Text(container, SWT.BORDER);
		GridData texGridtData = new GridData(SWT.FILL, SWT.NONE, true, false);
		directoryText.setLayoutData(texGridtData);
		// Filled before the listeners are added, so no validation runs here. setVisible performs
		// the first check.
		directoryText.setText(getPreferredDirectory());
		directoryButton = new Button(container, SWT.NONE);
		directoryButton.setText("B&rowse...");

		// add static text to indicate to user where we'll store the generated report
		
		Label staticLocationLabel = new Label(container, SWT.NONE);
		staticLocationLabel.setText("Report will be generated in the directory:");
		// The label spans all three columns.
		staticLocationLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 3, SWT.NONE));
		
		// a long path wraps over several rows
		
		GridData staticTextData = new GridData(SWT.FILL, SWT.NONE, true, false, 256, 3);
		// Reserves height so a wrapped long path does not resize the page.
		staticTextData.heightHint = 50;
		
		staticLocationText = new Label(container, SWT.WRAP);
		staticLocationText.setLayoutData(staticTextData);

		// The location is built once so the label matches the prefilled directory before any key
		// is pressed.
		buildStaticLocation();
		
		Label divider = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
		
		GridData gridData = new GridData(SWT.FILL, SWT.BOTTOM, true, false, 256, 1);
		divider.setLayoutData(gridData);
		
	    launchButton = new Button(container, SWT.CHECK);
	    launchButton.setText("&Launch report upon completion");
	    // Grabbing vertical space keeps the check box near the divider rather than at the bottom.
	    launchButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 256, 1));
	    
	    determineIfLaunchChecked();
	    
		addListeners();
	}

	/**
	 * Sets whether or not this page is currently visible.  If visible the directory
	 *   field is given focus and the input is validated, otherwise nothing is done.
	 * 
	 * @param visible boolean indicating whether or not the page should now be visible
	 */
	
	public void setVisible(boolean visible) {
		
		super.setVisible(visible);
		
		if (visible) {
			
			if (directoryText != null) {
				// directoryText is null until createControl has run.
				directoryText.forceFocus();
			}
			
			// Validating each time the page is shown covers the directory that was prefilled
			// before the listeners existed.
			enablePageComplete();
		}
	}
	/**
	 * Adds the required listener(s) to this page thereby enabling the user
	 *   to interact in a comfortable manner.
	 */
	
	private void addListeners() {

		directoryText.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// select the directory field contents for ease of use
				directoryText.selectAll();
			}
		});
		
		// Key release and modify both rebuild and validate the location. The modify listener also
		// covers text set by Browse.
		directoryText.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				buildStaticLocation();
				enablePageComplete();
			}
		});

		directoryText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				buildStaticLocation();
				enablePageComplete();
			}
		});

		directoryButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// open returns null on cancel. A null or blank choice keeps the current text.
				DirectoryDialog fileDialog = new DirectoryDialog(getShell(), SWT.OPEN);
				String dir = fileDialog.open();
				if (dir != null) {
					dir = dir.trim();
					if (dir.length() > 0) {
						directoryText.setText(dir);
					}
				}
			}
		});
		
		// user selects whether or not to launch the report upon completion
		
		launchButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (launchButton.getSelection()) {
	   				// The preference is written on every toggle, even if the wizard is later
	   				// cancelled.
	   				InfrastructurePlugin.getDefault().getPreferenceStore().setValue("WebReportLaunch", true);
				} else {
	   				InfrastructurePlugin.getDefault().getPreferenceStore().setValue("WebReportLaunch", false);
				}
			}
		});
	}

	/**
	 * Returns the preferred base directory name for the report under which
	 *   the report will generate (or has previously generated). 
	 *   
	 * @return the previously saved or default location of the report
	 */
	
	public String getPreferredDirectory() {
		
   		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
 
   		// Lookup order: the saved report directory first, otherwise the preferred workspace
   		// directory with "Web Reports" appended.
   		String dir = store.getString("WebReportDirectory");
   		if (dir.length() == 0) {
   			// see if a location exists for saving/opening all workspaces
   			String prefDir = store.getString("UserPreferredWorkspaceDirectory");
   			prefDir = FileSysManip.addBackslash(prefDir);
   			// add the name we'll use for all generated reports
   			dir = prefDir + "Web Reports";
   		}
   		
   		// Applied to both branches, so the returned base always goes through addBackslash last.
   		dir = FileSysManip.addBackslash(dir);
   		
   		return dir;
	}
	/**
     * Stores the report location chosen on this page.
     *
     * @return true
	 */
	
	public boolean performFinish() {
		
		boolean result = true;

		// Stores the full location, base plus workspace name. getReportDirectory returns null
		// before this runs.
		reportDirectory = staticLocationText.getText();
		
		return result;
	}

	/**
	 * Returns the location that was used for the web report generation.
	 *  
	 * @return the web report location
	 */
	
	public String getReportDirectory() {
		return reportDirectory;
	}
	
	/**
	 * Validates the input.
	 */

	private void enablePageComplete() {
		
		boolean complete = true;
		
		// Clearing first keeps an earlier message from lingering.
		setErrorMessage(null);
		
		// if the report location is invalid, warn user and disable the next
		//   button; if report already exists, just warn user that some files
		//   may be overwritten
		
		if (isValidPath()) {
			
			// An existing report only warns, and the page can still complete.
			if (alreadyExists()) {
				String message = "A report already exists in the specified location.  Some files will be overwritten.";  
				setErrorMessage(message);
			}
		} else {
			setErrorMessage("Invalid path specified.");
			complete = false;
		}
		
		// This drives whether the wizard allows moving on or finishing.
		setPageComplete(complete);
	}

	/**
	 * Returns whether or not the report location is a valid path on the
	 *   system: an existing location must be writable, a new one must be
	 *   an absolute path.
	 *  
	 * @return boolean indicating whether or not the directory is valid
	 */
	
	private boolean isValidPath() {
		
		String fullPath = staticLocationText.getText();

		File f = new File(fullPath);
		
		// An existing path only has to be writable, and a new one only absolute. An empty field
		// leaves just the workspace name, a relative path, which fails unless that entry exists in
		// the working directory.
		if (f.exists()) {
			if (f.canWrite()) {
				return true;
			}
		} else {
			Path p = new Path(fullPath);
			if (p.isAbsolute()) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Returns whether or not a report has already been generated at the
	 *   specified location.  If files representing major pieces of the report
	 *   already exist, then this indicates that the new report may overwrite
	 *   those files.
	 *  
	 * @return boolean indicating whether or not a previous report already exists
	 */
	
	private boolean alreadyExists() {

		// any of the following 3 report files indicates a previous report

		if ((findFile("Main.html") == false) && 
			(findFile("Tree.html") == false) &&
			(findFile("TreeNodes.js") == false)) {
			// Returns false only when none of the three files is present.
			return false;
		}

		return true;
	}

	/**
	 * Return whether or not a file is contained at the given report location.
	 * 
	 * @param fileToFind the file to search for
	 * @return boolean indicating whether or not the given file was found
	 */

	private boolean findFile(String fileToFind) {
		
   		String path = staticLocationText.getText();
   		String file = path;
   		// For example, D:\Out\Sales is checked for D:\Out\Sales\Main.html.
   		file = FileSysManip.addBackslash(file);
   		file += fileToFind;
   		
   		File f = new File(file);
   		
   		if (f.exists()) {
   			return true;
   		}
   		
		return false;
	}

	/**
	 * Build the static location of the report - it's one found beneath the 
	 *   base directory.  This is the directory specified by the user
	 *   followed by the workspace name.
	 */
	
	private void buildStaticLocation() {
		
		String name = ProductHelper.getWorkspace().getName();
		
		String temp = "";
		
		// An empty field gets no separator, so the location is just the workspace name. Otherwise
		// D:\Out with workspace Sales gives D:\Out\Sales.
		if (directoryText.getText().length() == 0) {
			 temp = directoryText.getText();
		} else {
			temp = FileSysManip.addBackslash(directoryText.getText());		
		}
   		
		String location = temp + name;
		
		staticLocationText.setText(location);	
	}
	
	/**
	 * Determine whether or not the previous user's web report launch preference
	 *   should be honored i.e. whether or not the launch check box is checked for
	 *   launching the report as soon as generation completes.  If it was previously
	 *   selected, we preselect it here.
	 */
	
	private void determineIfLaunchChecked() {
		
   		IPreferenceStore prefStore = InfrastructurePlugin.getDefault().getPreferenceStore();
   		
   		// An unset preference reads as false unless a default has been registered.
   		boolean launch = prefStore.getBoolean("WebReportLaunch");
   		
   		launchButton.setSelection(launch);
	}
}
