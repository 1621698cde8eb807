/*
 * Builds the first page of the new-workspace wizard, where the user types a workspace name and a
 * parent folder, either typed in or picked with a directory dialog. Every edit of either text
 * field runs dialogChanged, which refreshes a wrapping label showing the combined folder-plus-name
 * path, checks that path, and uses the result to set the page's error text and whether it is
 * complete. The location starts from a folder under the user's personal area that
 * getDefaultLocation creates on first use, or from the last folder picked with the browse button,
 * held in defaultLocation. The wizard reads the final values through getWorkspaceName and
 * getWorkspaceLocation.
 */
package com.lanronia.ui.infrastructure.wizard;

import com.galverio.winfolders.WinFoldersJava;
import com.lanronia.commons.file.FileSysManip;
import com.lanronia.help.HelpContextId;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import java.io.File;
import java.io.FileFilter;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.internal.help.WorkbenchHelpSystem;

public class NewWorkspaceLocationPage extends WizardPage  implements HelpContextId{

	protected Text textName;
	protected Label labelName;
	protected Text textLocation;
	protected Label labelLocation;
	protected Label labelStatic;
	protected Label labelStatic2;
	/**
	 * Folder chosen with the browse button; while it is null, getDefaultLocation falls back to a
	 * folder under the user's personal area.
	 */
	private String defaultLocation;
	
	public NewWorkspaceLocationPage()  {		
		super("Details", Messages.getString("NewWorkspaceLocationPage.1"), null); //$NON-NLS-1$ //$NON-NLS-2$
		setDescription(Messages.getString("NewWorkspaceLocationPage.2")); //$NON-NLS-1$

	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);

		FormLayout formLayout = new FormLayout();
		container.setLayout(formLayout);
				
		// Registers the container as this page's control, so the wizard can show and size it.
		setControl(container);
		
		labelName = new Label(container, SWT.NONE);
		labelName.setText(Messages.getString("NewWorkspaceLocationPage.3")); //$NON-NLS-1$
		FormData fd_labelName = new FormData();
		fd_labelName.bottom = new FormAttachment(0, 25);
		fd_labelName.right = new FormAttachment(0, 365);
		fd_labelName.top = new FormAttachment(0, 10);
		fd_labelName.left = new FormAttachment(0, 0);
		labelName.setLayoutData(fd_labelName);
		
		textName = new Text(container, SWT.BORDER);
		FormData fd_textName = new FormData();
		fd_textName.bottom = new FormAttachment(0, 45);
		// Percent 100 with offset -1 pins the right edge one pixel inside the container's right
		// edge, so the name field spans the full width.
		fd_textName.right = new FormAttachment(100, -1);
		fd_textName.top = new FormAttachment(labelName, 0, SWT.BOTTOM);
		fd_textName.left = new FormAttachment(0, 0);
		textName.setLayoutData(fd_textName);
		
		labelLocation = new Label(container, SWT.NONE);
		labelLocation.setText(Messages.getString("NewWorkspaceLocationPage.4")); //$NON-NLS-1$
		FormData fd_labelLocation = new FormData();
		fd_labelLocation.bottom = new FormAttachment(0, 70);
		fd_labelLocation.right = new FormAttachment(textName, 0, SWT.RIGHT);
		fd_labelLocation.top = new FormAttachment(0, 55);
		fd_labelLocation.left = new FormAttachment(0, 0);
		labelLocation.setLayoutData(fd_labelLocation);
		
		textLocation = new Text(container, SWT.BORDER);
		FormData fd_textLocation = new FormData();
		fd_textLocation.bottom = new FormAttachment(0, 95);
		// Stops 24 pixels short of the right edge to leave room for the browse button, which sits
		// between offsets -21 and -1, making it 20 pixels wide with a 3-pixel gap before it.
		fd_textLocation.right = new FormAttachment(100, -24);
		fd_textLocation.top = new FormAttachment(labelLocation, 0, SWT.BOTTOM);
		fd_textLocation.left = new FormAttachment(0, 0);
		textLocation.setLayoutData(fd_textLocation);
		
		Button btnLocation = new Button(container, SWT.NONE);
		FormData fd_btnLocation = new FormData();
		fd_btnLocation.bottom = new FormAttachment(0, 90);
		fd_btnLocation.right = new FormAttachment(100, -1);
		fd_btnLocation.top = new FormAttachment(textLocation, 0, SWT.TOP);
		fd_btnLocation.left = new FormAttachment(100, -21);
		btnLocation.setLayoutData(fd_btnLocation);
		btnLocation.setText(Messages.getString("NewWorkspaceLocationPage.5")); //$NON-NLS-1$
		
		labelStatic = new Label(container, SWT.NONE);
		labelStatic.setText(Messages.getString("NewWorkspaceLocationPage.0")); //$NON-NLS-1$
		FormData fd_labelStatic = new FormData();
		fd_labelStatic.right = new FormAttachment(textLocation, 0, SWT.RIGHT);
		fd_labelStatic.top = new FormAttachment(0, 100);
		fd_labelStatic.left = new FormAttachment(0, 0);
		labelStatic.setLayoutData(fd_labelStatic);

		// Shows the combined location and name; SWT.WRAP lets a long path wrap inside the area
		// from 120 to 240 pixels down.
		labelStatic2 = new Label(container, SWT.WRAP);
		FormData fd_labelStatic2 = new FormData();
		fd_labelStatic2.bottom = new FormAttachment(0, 240);
		fd_labelStatic2.right = new FormAttachment(labelStatic, 0, SWT.RIGHT);
		fd_labelStatic2.top = new FormAttachment(0, 120);
		fd_labelStatic2.left = new FormAttachment(0, 0);
		labelStatic2.setLayoutData(fd_labelStatic2);

		textName.setFocus();
		// Filled before the modify listeners below are attached, so this first text does not run
		// dialogChanged; the page stays incomplete until the user edits a field.
		textLocation.setText(getDefaultLocation());
		//	default location name
		buildStaticLocation();
		UiProductHelper.centerDialogInApplication(labelStatic2.getShell());

		// for help
		IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
		helpSystem.setHelp(container, "com.lanronia.help.HIDD_HELP_CREATE_WORKSPACE");
		helpSystem.setHelp(textName, "com.lanronia.help.HIDD_HELP_CREATE_DESIGN_CENTER");
		helpSystem.setHelp(textLocation, "com.lanronia.help.HIDD_HELP_CREATE_DESIGN_CENTER");
		
		textName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}});
		
		textLocation.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}});
		
		btnLocation.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				String fullPath = showNewWorkspaceDialog();
				// DirectoryDialog.open returns null when cancelled, so only a non-empty choice
				// replaces the stored location; setting the text then fires the modify listener,
				// which validates again.
				if(fullPath != null && fullPath.length() > 0){
					defaultLocation = fullPath;
					textLocation.setText(getDefaultLocation());
				}

			}});
		
		// Finish stays disabled until dialogChanged finds a non-empty name and a usable location.
		setPageComplete(false);

	}

	private void buildStaticLocation(){
		
		// Joins the location, after passing it through FileSysManip.addBackslash, with the name;
		// validateWorkspaceLocation reads this label text back as the path to check.
		String temp = FileSysManip.addBackslash(textLocation.getText());
		String s = temp + textName.getText();
		labelStatic2.setText(s);
	}
	
	/*
	 * Lets the user pick a directory for the input field "location".
	 */
	private String showNewWorkspaceDialog(){
		// The dialog opens in whatever folder the location field currently holds.
		DirectoryDialog newDlg = new DirectoryDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);
		newDlg.setFilterPath(textLocation.getText());
		newDlg.setMessage(Messages.getString("NewWorkspaceLocationPage.7")); //$NON-NLS-1$
		return newDlg.open();
	}
	
	private String getDefaultLocation()
	{

		String loc = ""; //$NON-NLS-1$
		
		// The default folder, with any missing parents, is created on disk as a side effect of the
		// first call, so the proposed location already exists when it is shown.
		if (defaultLocation == null)
		{
						
			String directory = WinFoldersJava.getPersonalArea() + File.separator + "ERStudioBusinessArchitect"; //$NON-NLS-1$

			File f = new File (directory);
			
			if (!f.exists())
			{
				f.mkdirs();
			}
			
			loc = directory;
		}
		else 
		{
			loc = defaultLocation;
			
		}
		
		return loc;
	}
	
	public boolean validate()
	{

		return true;

	}

	/**
	 * Checks run in order and stop at the first failure: empty name, then empty location, then an
	 * existing workspace file in the target folder; a null status means the input is accepted.
	 */
	protected void dialogChanged() {
		String status = null;

		if (textName.getText().length() == 0) {
			status = Messages.getString("NewWorkspaceLocationPage.12");
		}
		else if (textLocation.getText().length() == 0) {
			status = Messages.getString("NewWorkspaceLocationPage.13");
		}
		else if(textLocation.getText().length() > 0){
			status = validateWorkspaceLocation();
		}
		
		//	display final location
		buildStaticLocation();

		// A null message clears any earlier error.
		setMessage(status, WizardPage.ERROR);
		setPageComplete(status == null);		
	}
	
	private String validateWorkspaceLocation(){
		
		String status = null;

		buildStaticLocation();
		String loc = labelStatic2.getText();
		File f = new File(loc);
		// Only an existing directory is checked, so a target folder that does not exist yet
		// passes.
		if(f.isDirectory()){
			
			FileFilter tmpDirFilter = new FileFilter(){
				public boolean accept(File name) {
					if(name.isFile() && name.getName().endsWith(".exw")){
						return true;
					}
					return false;				
				}};
				
				File[] files = f.listFiles(tmpDirFilter);
				// Fails when the folder holds at least one regular file ending in .exw, for
				// example a folder Proj containing a.exw; listFiles returns null on an I/O error,
				// which is treated like an empty folder.
				if(files != null && files.length > 0){
					status = Messages.getString("NewWorkspaceLocationPage.14"); //$NON-NLS-1$
				}
		}
		return status;
	}
	
	/**
	 * Reads straight from the widgets, so it must be called before the page's controls are
	 * disposed.
	 */
	public String getWorkspaceName(){
		return textName.getText();
	}
	
	public String getWorkspaceLocation(){
		return textLocation.getText();
	}
	
	/**
	 * Displays the help 
	 */
	public void performHelp() {

		// Opens the same workspace-creation help context that createControl attaches to the
		// container, placed at display coordinates 10,50.
		IContext context = HelpSystem.getContext("com.lanronia.help.HIDD_HELP_CREATE_WORKSPACE");
		WorkbenchHelpSystem.getInstance().displayContext(context, 10, 50);
	}
	
}
