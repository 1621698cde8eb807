package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.resources.FileResourceValidator;

import java.util.Iterator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * <p>
 * Title: NewReferenceObjectProjectDialog
 * </p>
 * <p>
 * Description: The New Reference Objects Project Dialog is presented so that a new project container can be created for Reference Objects.
 * </p>
 */
public class NewReferenceObjectProjectDialog extends TitleAreaDialog {
	/**
	 * The name of the project.
	 */
	private String projectName;

	/**
	 * The description of the project.
	 */
	private String description;

	/**
	 * The label used to display the project's label.
	 */
	private Label projectNameLabel;

	/**
	 * The text field used to display the name of the new project.
	 */
	private Text projectNameText;

	/**
	 * The text field used to display the description of the new project.
	 */
	private Text descriptionText;

	/**
	 * Creates an NewReferenceObjectProjectDialog with help available.
	 * 
	 * @param shell the parent shell
	 */
	public NewReferenceObjectProjectDialog(Shell shell) {
		super(shell);
		// Help must be flagged before the dialog is created so the help button is built.
		super.setHelpAvailable(true);

	}

	/**
	 * Calls <code>super.create()</code> and disables the OK button.
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#create()
	 */
	@Override
	public void create() {
		super.create();
		// OK stays disabled until dialogChanged finds a valid name.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	/**
	 * Creates the dialog's contents and sets the shell text, title and message.
	 * 
	 * @see org.eclipse.jface.window.Window#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);

		getShell().setText(Messages.getString("NewReferenceObjectProjectDialog.Shell.Title"));
		setTitle(Messages.getString("NewReferenceObjectProjectDialog.Title"));
		setMessage(Messages.getString("NewReferenceObjectProjectDialog.Description"));

		return contents;
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// Create container
		Composite container = new Composite(parent, SWT.NONE);
		// Two columns put each label beside its field.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginLeft = 5;
		gridLayout.marginRight = 5;
		container.setLayout(gridLayout);

		projectNameLabel = new Label(container, SWT.None);
		projectNameLabel.setText(Messages.getString("NewReferenceObjectProjectDialog.Project.Label"));
				
		GridData textBoxData = new GridData(SWT.FILL, SWT.NONE, true, false);
		projectNameText = new Text(container, SWT.BORDER);
		// Same 200-character typing cap as NewProjectDialog; the path length is checked later.
		projectNameText.setTextLimit(200);
		projectNameText.setLayoutData(textBoxData);

		// Create the description label,text, and data
		Label descriptionLabel = new Label(container, SWT.NONE);
		GridData descriptionLabelData = new GridData(SWT.FILL, SWT.TOP, true, true);
		descriptionLabel.setText("&Description:");
		descriptionLabel.setLayoutData(descriptionLabelData);

		descriptionText = new Text(container, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		GridData descriptionTextData = new GridData(SWT.FILL, SWT.FILL, true, true);
		descriptionTextData.heightHint = 100;
		descriptionTextData.minimumWidth = 500;
		descriptionText.setLayoutData(descriptionTextData);

		// Register the context help for the dialog.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_CREATE_REFERENCE_OBJECTS_PROJECTS");
		
		// Installed after both text widgets exist.
		installDialogListeners();
		
		return container;

	}

	/**
	 * Install dialog event listeners.
	 */
	private void installDialogListeners() {

		projectNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		descriptionText.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent keyEvent) {
				// Ctrl+Enter in the description confirms the dialog
				if ((keyEvent.character == SWT.CR) && ((keyEvent.stateMask & SWT.CTRL) != 0)
						&& getButton(IDialogConstants.OK_ID).isEnabled()) {
					okPressed();
				}
			}

			public void keyReleased(KeyEvent e) {
				// NOTHING
			}
		});
	}

	/**
	 * The Ok button was pressed, so set the project name and the description.
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		// Values must be read before super.okPressed closes the dialog and disposes the text
		// widgets.
		handleOkPressed();
		super.okPressed();

	}

	/**
	 * Set the correct Error message depending on user input.
	 */
	private void dialogChanged() {
		// verify the name
		String status = getStatusOfProject(getProjectNameAsString());
		// A null status passes null here; OK is enabled only in that case.
		setMessage(status, IMessageProvider.ERROR);
		getButton(IDialogConstants.OK_ID).setEnabled(status == null);

	}

	/**
	 * Checks run in order: empty name, existing workspace project, then file-name rules. The name
	 * is not trimmed, so "  " passes the empty check, and a match must be exact, including case.
	 */
	private String getStatusOfProject(String name) {
		// verify the name
		if (name.length() == 0) {
			// project name is empty
			return Messages.getString("NewProjectDialog.Error.2");
		}

		// check for an existing project with the same name
		Workspace workspace = ProductHelper.getWorkspace();
		Iterator iter = workspace.getAllProjects().iterator();
		while(iter.hasNext())
		{
			IProject project = (IProject) iter.next();
			if (project.getName().equals(name)) {

				
				String errorMessage;
				// The message depends on the existing project's nature: naturelessness selects one
				// key, and any other nature selects the other.
				if (project.getNature() == Nature.NATURELESS) {
					// project with same name already exists
					errorMessage = "NewProjectDialog.Error.1";  //$NON-NLS-1$
				}
				else {
					errorMessage = "NewModelDialog.Error.1";  //$NON-NLS-1$
				}
				return Messages.getString(errorMessage);
			}
		}

		// Always true here, because an empty name returned earlier.
		if (name.length() > 0) {
			return validateProjectName(name);
		}
		
		return null;
	}

	/**
	 * Stores the values entered in the dialog.
	 */
	public void handleOkPressed() {

		// Store the name of the new project
		setProjectName(getProjectNameAsString());

		if (descriptionText != null) {
			setDescription(descriptionText.getText());
		}

	}

	/**
	 * Determine if the string is valid.
	 */
	public String validateProjectName(String name) {
		// Validate the new project name
		String fixedName = StringUtilities.getValidFileName(name);

		// Verify its name
		if (fixedName.length() < 1) {
			// The file name is not valid
			return "The file name generated from the project name would be blank."; //$NON-NLS-1$
		}

		// Make sure that the directory with this name doesn't already exit under the owner's
		ProjectRules pr = new ProjectRules(ProductHelper.getWorkspace());
		// These rules are built on the workspace, so the folder check and the owner used for the
		// length check come from it, not from a selected namespace.
		if (!pr.isValidLocation(fixedName)) {
			// The directory with this name already exits
			return "A folder with this name already exits under the project's owner.";  //$NON-NLS-1$
		}
			
		
		// The cast needs pr.getProject() to be a FileResource.
		if (!FileResourceValidator.isValidFilenameLength((FileResource) pr.getProject(), fixedName, true)) {
			return Messages.getString("NewModelDialog.Error.LongFileName");
		}

		return null;
	}

	/**
	 * Access the group's project label widget.
	 */
	public Label getProjectNameLabel() {
		return projectNameLabel;
	}

	/**
	 * Access the group's project label widget as a String.
	 */
	public String getProjectLabelAsString() {
		return projectNameLabel.getText();
	}

	/**
	 * Set the projectNameLabel.
	 */
	public void setProjectNameLabel(Label projectNameLabel) {
		this.projectNameLabel = projectNameLabel;
	}

	/**
	 * Access the group's project name widget.
	 */
	public Text getProjectNameText() {
		return projectNameText;
	}

	/**
	 * Access the group's project name widget as a String.
	 */
	public String getProjectNameAsString() {
		// Unlike NewProjectDialog this is not trimmed, so leading and trailing spaces reach
		// validation and the stored name.
		return projectNameText.getText();
	}

	/**
	 * Set the projectNameText.
	 */
	public void setProjectNameText(Text projectNameText) {
		this.projectNameText = projectNameText;
	}

	/**
	 * Set the name of the new project.
	 */
	private void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * Access the project name.
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * @return The Description of a project.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description The Description of a project.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

}
