package com.lanronia.webreport.ui;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.Messages;
import com.lanronia.webreport.core.WebReportController;

import java.io.File;

import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog for choosing the base directory. The report goes into a subdirectory named after the
 * workspace, and OK is enabled only while that full location passes isValidPath.
 */
public class WebReportDialog extends TitleAreaDialog {

	private static final String HEADER = "Web Report";

	private static final String TITLE = "Create a Web Report";
	private static final String DESCRIPTION = "Generates a report containing information about all diagrams in the workspace.";
	
	private Text directoryText;
	private Button directoryButton;
	private Label staticLocationText;
	private Button launchButton;

	private String reportDirectory;

	private static final Color INFORMATIONAL_TEXT_COLOR = ColorConstants.gray;
	
	/**
	 * Instantiates a custom instance of WebReportDialog.  This dialog is
	 *   used for creating web-based reports for diagrams in the workspace.
	 */
	
	public WebReportDialog(Shell shell) {
		super(shell);
		
		// Makes the dialog resizable.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		setHelpAvailable(true);
	}

	/**
	 * Initializes the dialog and ensures that the preferred location is
	 * 	 pre-filled in the directory field.
	 */
	
	public void create() {
		
		super.create();
		
		// This must follow super.create. That call builds both directoryText and the OK button.
		// This setText fires the modify listener, which rebuilds the location and calls
		// enablePageComplete, and getButton(OK) must exist by then.
		directoryText.setText(getPreferredDirectory());
	}
	
	/**
	 * Creates the top area for this dialog e.g. title, description.
	 * 
	 * @param parent the SWT Composite for the Dialog
	 */
	
	protected Control createContents(Composite parent) {
		
    	// super.createContents builds the title area, dialog area and buttons. The header, title
    	// and message can only be set after it.
    	Control contents = super.createContents(parent);
    	    	
    	getShell().setText(HEADER);
        
    	setTitle(TITLE);
		setMessage(DESCRIPTION);
		
		return contents;
	}
	
	/**
	 * Creates the middle / bottom part of the dialog: e.g. input fields,
	 *   help information, etc.
	 * 
	 * @param parent the SWT Composite for the dialog
	 */
	
	protected Control createDialogArea(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(3, false));
		
		GridData containerData = new GridData(SWT.FILL, SWT.NONE, true, false);
		// Leaves an 8 pixel gap below the title area.
		containerData.verticalIndent = 8;
		
		container.setLayoutData(containerData);

		Label label = new Label(container, SWT.NONE);
		label.setText("&Directory:");
		directoryText = new Text(container, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		directoryText.setLayoutData(gridData);
		directoryButton = new Button(container, SWT.NONE);
		directoryButton.setText(Messages.getString("Workspace.browse"));

		// add static text to indicate to user where we'll store the generated report
		
		Label staticLocationLabel = new Label(container, SWT.NONE);
		staticLocationLabel.setText("Report will be generated in:");
		staticLocationLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 3, SWT.NONE));
		staticLocationLabel.setForeground(INFORMATIONAL_TEXT_COLOR);
		
		// if the path is very long, it'll consume two rows
		
		GridData staticTextData = new GridData(SWT.FILL, SWT.NONE, true, false, 256, 2);
		
		staticLocationText = new Label(container, SWT.WRAP);
		staticLocationText.setLayoutData(staticTextData);
		staticLocationText.setForeground(INFORMATIONAL_TEXT_COLOR);
		
		// At this point the directory field is still empty, so the label shows only the workspace
		// name until create fills the field.
		buildStaticLocation();
		
		// Put the launch option in a separate container so that it appears
		//   beneath the other composite and not next to it.
		
	    Composite c = new Composite(parent, SWT.NONE);
		// The separate composite puts the check box on its own row below the directory grid.
		c.setLayout(new GridLayout(1, false));
	    
	    launchButton = new Button(c, SWT.CHECK);
	    launchButton.setText("&Launch report upon completion");
	    gridData = new GridData();
	    gridData.verticalIndent = 30;
	    launchButton.setLayoutData(gridData);
	    
	    // The check box starts from the stored preference.
	    determineIfLaunchChecked();
	    
	    // Add the Help handler
	    PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(),
	    	"com.lanronia.help.HIDD_HELP_DIAGRAM_REPORT");
		
	    // add other listeners
	    
		installListeners();

		// Returns the directory grid only. The check box composite was added to the parent
		// directly.
		return container;
	}

	/**
	 * Adds the required listener(s) to this dialog.
	 */
	
	private void installListeners() {

		directoryText.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// select the directory field contents for ease of use
				directoryText.selectAll();
			}
		});
		
		// Key release and modify both rebuild and validate the location. The modify listener also
		// covers setText calls from Browse and from create.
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
				// open returns null on cancel. A null or blank choice leaves the field unchanged.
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
	   				// The preference is written on every toggle, even if the dialog is later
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
	 * Returns the initial size of the dialog.
	 * 
	 * @return the initial size of the dialog
	 */
	
	protected Point getInitialSize() {
		
		Point initialSize = super.getInitialSize();
		
		// Never smaller than 625 by 270. A larger computed size is kept.
		int width = Math.max(initialSize.x, 625);
		int height = Math.max(initialSize.y, 270);
		
		return new Point(width, height);	
	}
			
	protected void okPressed() {

		boolean close = true;
		
		WebReportController controller = new WebReportController();
		
	    // Pass in the directory of the report
		
	    controller.setReportDirectory(staticLocationText.getText());	    
	    
	    // This stores the full location from the label, base directory plus workspace name, not
	    // the raw field text.
	    reportDirectory = staticLocationText.getText();
	    
	    if (close) {
	    	super.okPressed();
	    }
	}
	
	/**
	 * Returns the location that was used for the web report generation.
	 *  
	 * @return the web report location
	 */
	
	public String getReportDirectory() {
		// Null until OK has been pressed.
		return reportDirectory;
	}

	/**
	 * Validates the input.
	 */

	private void enablePageComplete() {
		
		boolean complete = true;
		
		// Clearing first keeps a message from an earlier check from lingering.
		setErrorMessage(null);
		
		// if the report location is invalid, warn user and disable the OK
		//   button; if report already exists, just warn user that some files
		//   may be overwritten
		
		if (isValidPath()) {
			
			// An existing report only warns. The message uses the error slot, but OK stays
			// enabled.
			if (alreadyExists()) {
				String message = "A report already exists in the specified location.  Some files will be overwritten.";  
				setErrorMessage(message);
			}
		} else {
			setErrorMessage("Invalid path specified.");
			complete = false;
		}
		
		getButton(OK).setEnabled(complete);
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
		
		// An existing path only has to be writable. A new path only has to be absolute, and its
		// parent is not checked. An empty directory field leaves just the workspace name, which is
		// relative and so fails unless a writable entry of that name exists in the working
		// directory.
		if (f.exists()) {
			if (f.canWrite()) {
				return true;
			}
		} else {
			// Eclipse's Path decides absoluteness by the platform's own rules.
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
			// Only when none of the three files is present is the location treated as free.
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
   		// For example, a location of D:\Out\Sales is checked for D:\Out\Sales\Main.html.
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
		
		// The workspace name is read again on every keystroke.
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
