package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.ui.infrastructure.resources.FileResourceValidator;
import com.lanronia.ui.infrastructure.widgets.ProjectTreeControl;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * <p>
 * Title: NewProjectDialog
 * </p>
 * <p>
 * Description: The New Project Dialog is presented so that a new project container can be created. When an optional Owner has been specified, the dialog enables selecting the new project creation.
 * </p>
 */
public class NewProjectDialog extends TitleAreaDialog {

	
	/**
	 * The dialog offers no choice of type or nature; the static getters below always return these
	 * two values.
	 */
	public static final ProjectType DEFAULT_PROJECT_TYPE = ProjectType.Project;
	public static final Nature DEFAULT_NATURE = Nature.NATURELESS;

	/**
	 * The maximum length of the project name field.
	 */
	private static final int MAX_LENGTH = 200;

	/**
	 * Specifies if the dialog should check for new location of the project.
	 */
	private final boolean checkNewLocation;

	/**
	 * The name of the project.
	 */
	private String projectName;

	/**
	 * The description of the project.
	 */
	private String description;

	/**
	 * The flag used in setting if we are using a new project or not.
	 */
	private boolean isCreateProjectSelected;

	/**
	 * The check box used to set if a new project is to be created.
	 */
	private Button createProjectCheckBox;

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
	 * Used to set the namespace of this project.
	 */
	private final ProjectRules projectRules = new ProjectRules();

	/**
	 * The Namespace Tree control used to choose the Project's Namespace.
	 */
	private ProjectTreeControl namespaceTree;

	/**
	 * Creates an NewProjectDialog to create new projects. This dialog checks the new location and has help available.
	 * 
	 * @param parentShell the parent shell, or null to create a top-level shell
	 */
	public NewProjectDialog(Shell parentShell) {
		// Only this public constructor turns on the location check and help, so
		// validateProjectName checks for an existing folder under the owner.
		this(parentShell, true);
		setHelpAvailable(true);

	}

	/**
	 * Creates an NewProjectDialog to create new projects. This dialog does not check the new location.
	 */
	public NewProjectDialog() {
		// No parent shell, so the dialog opens top-level; the folder-exists check in
		// validateProjectName is skipped and help stays off.
		this(null, false);
	}

	/**
	 * Creates an NewProjectDialog to create new projects.
	 * 
	 * @param parentShell the parent shell
	 * @param checkNewLocation specifies if the new location is checked when dialog is changed
	 */
	private NewProjectDialog(Shell parentShell, boolean checkNewLocation) {
		super(parentShell);
		this.checkNewLocation = checkNewLocation;
	}

	/**
	 * Calls <code>super.create()</code> and disables the OK button.
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#create()
	 */
	@Override
	public void create() {
		super.create();
		// The buttons exist only after super.create(). OK starts disabled; only dialogChanged
		// enables it, once a namespace is chosen and the name passes every check.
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

		// This runs after super.createContents, because the shell and the title area are built
		// there.
		getShell().setText(Messages.getString("NewProjectDialog.Shell.Title"));
		setTitle(Messages.getString("NewProjectDialog.Title"));
		setMessage(Messages.getString("NewProjectDialog.Description"));

		return contents;
	}


	@Override
	protected Control createDialogArea(Composite parent) {

		// Create container
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginLeft = 5;
		gridLayout.marginRight = 5;
		container.setLayout(gridLayout);

		// Create the check box
		GridData checkBoxData = new GridData();
		// exclude keeps the check box out of the layout, so it takes no space and stays selected.
		// handleOkPressed stores the name only when createProject() is true, so without
		// setSelection(true) getProjectName() would stay null after OK.
		checkBoxData.exclude = true;
		createProjectCheckBox = new Button(container, SWT.CHECK);
		createProjectCheckBox.setSelection(true);
		createProjectCheckBox.setLayoutData(checkBoxData);


		projectNameLabel = new Label(container, SWT.None);
		projectNameLabel.setText(Messages.getString("NewProjectDialog.Project.Label"));
				
		GridData textBoxData = new GridData(SWT.FILL, SWT.NONE, true, false);
		projectNameText = new Text(container, SWT.BORDER);
		// The 200-character cap limits typing only; the length of the resulting file path is
		// checked separately in validateProjectName.
		projectNameText.setTextLimit(MAX_LENGTH);
		projectNameText.setLayoutData(textBoxData);
		projectNameText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Selecting all on focus lets typing replace the whole current name.
				projectNameText.selectAll();
			}
		});
			
		// Create the description label,text, and data
		Label descriptionLabel = new Label(container, SWT.None);
		GridData descriptionLabelData = new GridData(SWT.FILL, SWT.TOP, true, true);
		descriptionLabel.setText("&Description:");
		descriptionLabel.setLayoutData(descriptionLabelData);

		descriptionText = new Text(container, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		GridData descriptionTextData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The 100 px height and 500 px minimum width set the dialog's starting size, since this
		// field grabs the extra space.
		descriptionTextData.heightHint = 100;
		descriptionTextData.minimumWidth = 500;
		descriptionText.setLayoutData(descriptionTextData);

		// Create Namespace selection label and Namespace selection tree

		Label namespaceLabel = new Label(container, SWT.NONE);
		GridData namespaceLabelData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		namespaceLabel.setText(Messages.getString("NewProjectDialog.Namespace.Label"));
		namespaceLabel.setLayoutData(namespaceLabelData);

		namespaceTree = new ProjectTreeControl(container);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_CREATE_PROJECT");

		// Listeners need the widgets above, so they are installed after those are created, and
		// before the tree is filled.
		installDialogListeners();
		populateTree();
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

		namespaceTree.getTree().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The item's data is the namespace object. It goes to both the tree and
				// projectRules before dialogChanged runs, so the uniqueness, location and length
				// checks use the newly chosen owner.
				Object element = ((TreeItem) event.item).getData();
				namespaceTree.setNamespace(element);
				projectRules.setProject(element);
				dialogChanged();
			}
		});
	}

	/**
	 * Create the group that is used to choose whether a new project is created.
	 * 
	 * @param container The parent composite of the group.
	 */
	public Group createProjectGroup(Composite container) {
		// This replaces the check box and name widgets held in the fields, so later reads use
		// these. The new check box starts unselected, so createProject() is false until it is
		// ticked. The name widgets start disabled and get no listeners here.
		Group group = new Group(container, SWT.SHADOW_ETCHED_IN);
		group.setText(Messages.getString("NewProjectDialog.Group.Label"));
		group.setLayout(new GridLayout(2, false));

		// Create the check box
		createProjectCheckBox = new Button(group, SWT.CHECK);
		createProjectCheckBox.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, SWT.NONE));
		createProjectCheckBox.setText(Messages.getString("NewProjectDialog.Checkbox.Description"));

		// Set up labels
		projectNameLabel = new Label(group, SWT.None);
		projectNameLabel.setText(Messages.getString("NewProjectDialog.Project.Label"));
		projectNameLabel.setEnabled(false);

		// Set up Text
		projectNameText = new Text(group, SWT.BORDER);
		projectNameText.setTextLimit(MAX_LENGTH);
		projectNameText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		projectNameText.setEnabled(false);
		return group;
	}

	/**
	 * The Ok button was pressed, so set the namespace, the project name and the description.
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		// Values must be read before super.okPressed closes the dialog and disposes its widgets.
		handleOkPressed();
		super.okPressed();

	}

	/**
	 * Set the correct Error message depending on user input.
	 */
	private void dialogChanged() {

		// Checks run in order: namespace, empty name, unique name, then file-name rules. The first
		// failure is reported, and null means valid.
		String status = null;
		// check if anything has been selected
		Object namespace = namespaceTree.getNamespace();
		if (namespace == null) {
			status = Messages.getString("NewProjectDialog.Error.4");
		}
		else {

			// verify the name
			String name = getProjectNameAsString();
			// The name is trimmed, so a name of only spaces counts as empty.
			if (name.length() == 0) {
				// project name is empty
				status = Messages.getString("NewProjectDialog.Error.2");
			}
			else if (!projectRules.isUniqueName(name)) {
				// project with same name already exists
				status = Messages.getString("NewProjectDialog.Error.5");
			}
			else {
				// validate the name as a file name
				if (name.length() > 0) {
					status = validateProjectName(name);
				}
			}
		}

		if (StringUtilities.isNullOrEmpty(status)) {
			setMessage(Messages.getString("NewProjectDialog.Description"));
		}
		else {
			setMessage(status, IMessageProvider.ERROR);
		}
		
		// OK is enabled exactly when no error is shown.
		getButton(OK).setEnabled(StringUtilities.isNullOrEmpty(status));
	}

	/**
	 * Stores the values entered in the dialog.
	 */
	public void handleOkPressed() {

		// Set whether a new project should be created or not
		if (createProject()) {
			// The flag and name are stored only while the check box is selected; otherwise
			// getProjectName() keeps its previous value.
			setCreateProjectSelected(true);

			// Store the name of the new project
			setProjectName(getProjectNameAsString());
		}

		if (namespaceTree != null) {
			// This copies the tree's namespace into projectRules, which getNamespace and getOwner
			// read.
			setNamespace(namespaceTree.getNamespace());
		}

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
		if (!fixedName.equals(name)) {
			// The name contains characters not valid in a file name
			return Messages.getString("NewProjectDialog.Error.3");
		}
		// fixedName equals name at this point, so it is blank only when an empty name is passed;
		// dialogChanged never passes one.
		if (fixedName.length() < 1) {
			// The file name is not valid
			return "The file name generated from the project name would be blank."; //$NON-NLS-1$
		}

		// Verify its name is not a reserved name
		if (FileSysManip.isReservedFileName(name)) {
			return Messages.getString("FileNameReserved.Error"); //$NON-NLS-1$
		}

		// Set only by the public Shell constructor.
		if (checkNewLocation) {
			// Make sure that the directory with this name doesn't already exit under the owner
			if (!projectRules.isValidLocation(fixedName)) {
				// The directory with this name already exits
				return  "A folder with this name already exits under the project's owner."; //$NON-NLS-1$
			}

		}
		
		// The length check is relative to the owner from projectRules. The cast needs the selected
		// namespace to be a FileResource.
		if (!FileResourceValidator.isValidFilenameLength((FileResource) projectRules.getProject(), fixedName, true)) {
			return Messages.getString("NewModelDialog.Error.LongFileName");
		}
		

		return null;
	}

	/**
	 * Get the check box
	 */
	public Button getCreateProjectCheckBox() {
		return createProjectCheckBox;
	}

	/**
	 * Access the group's value for whether or not the user has chosen to create a new project.
	 */
	public boolean createProject() {
		// This reads the live widget, so it is valid only before the dialog is disposed.
		return createProjectCheckBox.getSelection();
	}

	/**
	 * Set the check box.
	 */
	public void setCreateProjectCheckBox(Button createProjectCheckBox) {
		this.createProjectCheckBox = createProjectCheckBox;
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
		return projectNameText.getText().trim();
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

	/**
	 * Set the flag specifying that the user has chosen to create a new project.
	 */
	private void setCreateProjectSelected(boolean b) {
		isCreateProjectSelected = b;
	}

	/**
	 * Access the flag specifying that the user has chosen to create a new project.
	 */
	public boolean isCreateProjectSelected() {
		return isCreateProjectSelected;
	}

	/**
	 * Access the default nature.
	 */
	public static Nature getNature() {
		return DEFAULT_NATURE;
	}

	/**
	 * The nature is fixed, so the given value is ignored.
	 */
	public void setNature(String nature) {
	
	}

	/**
	 * Access the default project type.
	 */
	public static ProjectType getProjectType() {
		return DEFAULT_PROJECT_TYPE;
	}

	/**
	 * Returns the Namespace of the project.
	 */
	public Object getNamespace() {
		// The namespace lives in projectRules. Tree selection and handleOkPressed set it, and so
		// can setNamespace before the dialog opens.
		return projectRules.getProject();
	}

	/**
	 * An IProject which is an Owner returns itself, otherwise returns null.
	 */
	public IProject getOwner() {
		// Returns null when no namespace is set or it is not an IProject.
		return getNamespace() instanceof IProject ? (IProject) getNamespace() : null;
	}

	/**
	 * Set the Namespace of the project.
	 */
	public void setNamespace(Object project) {
		projectRules.setProject(project);
	}
	
	/**
	 * Populates the namespace model browser tree.
	 */
	private void populateTree() {
		if (namespaceTree != null) {
			// This pushes any namespace given before opening into the tree before populating it,
			// so it can show as the starting choice.
			namespaceTree.setNamespace(getNamespace());
			namespaceTree.populateTree();
		}
	}
}
