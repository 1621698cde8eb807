package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.dialogs.NewModelDialog.ModelType;
import com.lanronia.ui.infrastructure.properties.support.IPEDataWorkspace;
import com.lanronia.ui.infrastructure.properties.support.PEDataWorkspace;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;

import java.io.File;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/* 
 * New dialog which is displayed when users create a new workspace.
 */
public class NewWorkspaceDialog extends WorkspaceDialog {
	/**
	 * Sub-dialogs that build the project, model and diagram groups inside this dialog's area. On
	 * OK, each one whose checkbox is selected commits its own data.
	 */
	private NewProjectDialog projectDialog;
	private NewModelDialog modelDialog;
	protected NewDiagramDialog diagramDialog;

	private Label workspaceNameLabel;
	private Text workspaceName;

	private Label workspaceDirectoryLabel;
	private Combo workspaceDirectory;

	private Button browseButton;
	
	private Label staticLocationText;

	private IPEDataWorkspace workspacePEData = null;

	private static final int MAX_LENGTH = 250;
	
	private static final Color INFORMATIONAL_TEXT_COLOR = ColorConstants.gray;


	public NewWorkspaceDialog(Shell parentShell) {
		super(parentShell);
		projectDialog = new NewProjectDialog();
		modelDialog = new NewModelDialog();
		// The field is still null during construction, so this always creates a diagram dialog
		// with an empty name and ACTIVITY_DIAGRAM kind.
		diagramDialog = getDiagramDialog();
	}

	public void create() {
		super.create();
		// OK starts disabled because the name field starts empty. Only dialogChanged re-enables
		// it, once every check passes.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		getShell().setText(Messages.getString("NewWorkspaceDialog.Shell.Title")); //$NON-NLS-1$
		setTitle(Messages.getString("NewWorkspaceDialog.Title")); //$NON-NLS-1$
		setMessage(Messages.getString("NewWorkspaceDialog.Description")); //$NON-NLS-1$
		return contents;
	}

	protected Control createDialogArea(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginLeft=5;
		gridLayout.marginRight=5;
		container.setLayout(gridLayout);

		workspaceNameLabel = new Label(container, SWT.NONE);
		workspaceNameLabel.setText(Messages.getString("NewWorkspaceDialog.Workspace.Label")); //$NON-NLS-1$

		workspaceName = new Text(container, SWT.BORDER);
		workspaceName.setLayoutData(new GridData(SWT.FILL, 0, true, false, 2, 0));

		workspaceDirectoryLabel = new Label(container, SWT.NONE);
		workspaceDirectoryLabel.setText(Messages.getString("NewWorkspaceDialog.Workspace.Directory.Label")); //$NON-NLS-1$

		GridData directoryGridData = new GridData(SWT.FILL, 0, true, false);
		directoryGridData.widthHint = 500;
		directoryGridData.verticalIndent = 2;

		workspaceDirectory = new Combo(container, SWT.BORDER | SWT.DROP_DOWN);
		workspaceDirectory.setLayoutData(directoryGridData);

		browseButton = new Button(container, SWT.NONE);
		browseButton.setText(Messages.getString("Workspace.browse")); //$NON-NLS-1$
		
		Label staticLocationLabel = new Label(container, SWT.NONE);
		staticLocationLabel.setText(Messages.getString("NewWorkspaceDialog.StaticLocation.Label")); //$NON-NLS-1$
		staticLocationLabel.setLayoutData(new GridData(SWT.FILL, 0, true, false,3, 0));
		staticLocationLabel.setForeground(INFORMATIONAL_TEXT_COLOR);  
		
		GridData staticTextData = new GridData(SWT.FILL, SWT.NONE, true, false, 256, 2);
		staticTextData.heightHint = 30;

		staticLocationText = new Label(container, SWT.WRAP); 
		staticLocationText.setLayoutData(staticTextData);
		staticLocationText.setForeground(INFORMATIONAL_TEXT_COLOR);

		Group project = projectDialog.createProjectGroup(container);
		project.setLayoutData(new GridData(SWT.FILL, 0, true, false,3, 0));

		Group model = modelDialog.createModelGroup(container);
		model.setLayoutData(new GridData(SWT.FILL, 0, true, false,3, 0));

		Group diagram = diagramDialog.createDiagramGroup(container);
		diagram.setLayoutData(new GridData(SWT.FILL, 0, true, false,3, 0));

		workspaceName.setFocus();

		// Fill the directory history before installListeners. Otherwise setting the combo text
		// would run dialogChanged, which calls getButton(OK_ID) while the button bar does not
		// exist yet.
		setWorkspaceDirectoryHistory();

		// Show the location preview for the history entry before the user types anything.
		buildStaticLocation();
		
		UiProductHelper.centerDialogInApplication(staticLocationLabel.getShell());
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_CREATE_WORKSPACE");

		installListeners();

		return container;
	}

	protected void installListeners() {
		/*
		 * A listener to check if the name field was modified. This will trigger a check to ensure
		 * the user entered a valid name.
		 */
		workspaceName.addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		workspaceName.addFocusListener(new FocusListener() {			
			public void focusGained(FocusEvent e) {
				workspaceName.selectAll();				
			}

			public void focusLost(FocusEvent e) {	
				// will be handled in validation
			}
			
		});
		
		/*
		 * A listener to check if the directory field was modified. This will trigger a check to ensure
		 * the user entered a valid directory.
		 */
		workspaceDirectory.addModifyListener( new ModifyListener() {			
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		/*
		 * A listener added to the directory button which opens a file dialog to select
		 * the directory in which the workspace should be created.
		 */
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String fullPath = showNewWorkspaceDialog();
				if (fullPath != null && fullPath.length() > 0) {
					workspaceDirectory.setText(fullPath);
				}
			}
		});

		/*
		 * Listeners added for the project name text field
		 */
		projectDialog.getProjectNameText().addModifyListener(new ModifyListener(){			
			public void modifyText(ModifyEvent e) {
				dialogChanged();				
			}			
		});
		projectDialog.getProjectNameText().addFocusListener(new FocusListener() {			
			public void focusGained(FocusEvent e) {
				projectDialog.getProjectNameText().selectAll();				
			}
			public void focusLost(FocusEvent e) {	
				// automatically handled in field validation
			}			
		});

		/*
		 * The selection listener for the create project checkbox
		 */
		projectDialog.getCreateProjectCheckBox().addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				boolean selected = isProjectSelected();

				projectDialog.getProjectNameLabel().setEnabled(selected);
				projectDialog.getProjectNameText().setEnabled(selected);

				if (!selected) {
					projectDialog.getProjectNameText().setText(""); //$NON-NLS-1$
					// Clearing the text fires the modify listener, so this resets the status left
					// by that intermediate validation. dialogChanged below then re-validates
					// everything.
					updateDialogStatus(null);
				}
				projectDialog.getProjectNameText().setFocus();
				// Model scope and diagram availability depend on this checkbox, so refresh them
				// before validating.
				updateModelScopeOptions();
				updateDiagramEnablement();
				dialogChanged();  // necessary to invoke validation
			}
			public void widgetDefaultSelected(SelectionEvent e) {				
			}
		});

		/*
		 * Listeners added for the model name text field
		 */
		modelDialog.getModelNameText().addModifyListener( new ModifyListener(){			
			public void modifyText(ModifyEvent e) {
				dialogChanged();				
			}			
		});
		modelDialog.getModelNameText().addFocusListener(new FocusListener() {			
			public void focusGained(FocusEvent e) {
				modelDialog.getModelNameText().selectAll();				
			}
			public void focusLost(FocusEvent e) {	
				// will be handled in validation
			}			
		});

		/*
		 * The selection listener for the create model checkbox
		 */
		modelDialog.getCreateModelCheckBox().addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				boolean selected = isModelSelected();
				modelDialog.getModelNameLabel().setEnabled(selected);
				modelDialog.getModelNameText().setEnabled(selected);
				modelDialog.getCreateModelComboBox().setEnabled(selected);
				modelDialog.getValidateBpmnLabel().setEnabled(selected);

				modelDialog.getValidateBPMNComboBox().setEnabled(selected);
				modelDialog.getModelTypeLabel().setEnabled(selected);
				modelDialog.getModelTypeComboBox().setEnabled(selected);
					
				if (!selected) {
					modelDialog.getModelNameText().setText(""); //$NON-NLS-1$
					updateDialogStatus(null);
				}				
				// call enable/disable for the bpmn combo box
				modelDialog.enableControlsBasedOnModelType();

				modelDialog.getModelNameText().setFocus();
				updateModelScopeOptions();
				updateDiagramEnablement();
				dialogChanged();  // necessary to invoke validation
			}
		});

		/*
		 * A listener added to the model type combo box Sets the type of the new
		 * diagram to what was chosen for model type.
		 */
		modelDialog.getModelTypeComboBox().addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				setDiagramKindBasedOnModelType();

				modelDialog.setProjectValidationBasedOnModelType();

				String status = diagramDialog.validateOtherFields();
				if (status!=null){
					updateDialogStatus(status);
				}
				dialogChanged();
			}
		});

		/*
		 * Listeners added for the diagram name text field
		 */
		diagramDialog.getDiagramNameText().addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {				
				diagramDialog.getDiagramNameText().selectAll();				
			}
			public void focusLost(FocusEvent e) {	
				// automatically handled in field validation
			}
		});

		/*
		 * The selection listener for the create diagram checkbox
		 */
		diagramDialog.getCreateDiagramCheckBox().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(isDiagramSelected()) {
					// Pre-fill the diagram name from the model name only when it is empty, so a
					// name the user typed is kept.
					if (diagramDialog.getDiagramNameText().getText().length() == 0) {
						String diagramNameText = modelDialog.getModelNameText().getText();
						diagramDialog.getDiagramNameText().setText(diagramNameText);
						diagramDialog.getDiagramNameText().selectAll();
					}					
				}

				dialogChanged();
			}
		});
		diagramDialog.getDiagramNameText().addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
	}

	/**
	 * A listener call by all the other listeners in this class. This listener
	 * will update the button bar with the current status of the current dialog
	 */
	public void dialogChanged() { 

		// Checks run in a fixed order: workspace, project, model, product level, then diagram. The
		// first error is shown and stops the rest, so only one message appears at a time.
		String status = null;

		status = workspaceDialogChanged();
		if (status != null) {
			updateDialogStatus(status);
			return;
		}

		if (isProjectSelected()) {
			status = projectNameChanged();
			if (status != null) {
				updateDialogStatus(status);
				return;
			}
		}
		
		if (isModelSelected()) {
			status = modelNameChanged();
			if (status != null) {
				updateDialogStatus(status);
				return;
			}
			
			if (UIProductLevelValidator.isCommunity()) {
				// The combo text with spaces removed must equal a ModelType constant name,
				// otherwise valueOf throws IllegalArgumentException.
				ModelType type = NewModelDialog.ModelType.valueOf(getModelDialog().getModelTypeComboBox().getText().replaceAll(" ", "")); //$NON-NLS-1$ //$NON-NLS-2$
				
				if (type == ModelType.Conceptual) {
					// At community product level a Conceptual model is refused with the
					// product-level message.
					status = UIProductLevelValidator.getErrorMessageForDialogs();
				}

				if (status != null) {
					updateDialogStatus(status);
					return;
				}
			}
		}

		if (isDiagramSelected()) {
			status = diagramNameChanged(); 
			if (status != null) {
				updateDialogStatus(status);
				return;
			}
		}

		updateDialogStatus(null);
	}

	protected String workspaceDialogChanged() {

		String status = null;

		// This tests the untrimmed text, so a name of only blanks passes here and reaches
		// validateName as an empty string.
		if (workspaceName.getText().length() == 0) {
			status = Messages.getString("NewWorkspaceDialog.NameRequired"); //$NON-NLS-1$
		}
		else if (workspaceDirectory.getText().length() == 0) {
			status = Messages.getString("NewWorkspaceDialog.DirectoryRequired"); //$NON-NLS-1$
		}
		else if (workspaceName.getText().length() > 0){ // not empty - validate
			status = validateName(workspaceName.getText().trim());

			if (status == null) {	
				if (workspaceDirectory.getText().length() > 0) {
					// The directory is non-empty at this point, so this always runs when the name
					// is valid. The override rebuilds the preview first, so the length check below
					// sees the current path.
					status = validateWorkspaceLocation();
				}
			}
			if (status == null) {
				// MAX_LENGTH limits the full .exw path shown in the preview, not just the name.
				if( staticLocationText.getText().length() > MAX_LENGTH ) {
					status = Messages.getString("NewWorkspaceDialog.PathExceedsMaxLength"); //$NON-NLS-1$
				}
			}
		}
		
		// The preview is rebuilt on every change, even when an error is returned, so it follows
		// typing.
		buildStaticLocation();

		return status;
	}

	/**
	 * Validates name in the projectName text field. 
	 * @return null if no error is found; the appropriate error message, otherwise.
	 */
	protected String projectNameChanged() {

		String status = null;
		// A status is returned only when the project checkbox is selected; otherwise this is null.
		String name = projectDialog.getProjectNameAsString();

		if (isProjectSelected()) {
			if (name.length() == 0){
				status = Messages.getString("NewProjectDialog.Error.2");  // no name //$NON-NLS-1$
			}
			else if (name.length() > 0) {
				status = projectDialog.validateProjectName(name);
			}
		}

		return status;
	}
	/**
	 * Validates name in the modelName text field.
	 * @return null if no error is found; the appropriate error message, otherwise.
	 */
	protected String modelNameChanged() {

		String status = null;
		String name = modelDialog.getModelNameAsString();
		if (isModelSelected()){

			if (name.length() == 0) {
				status = Messages.getString("NewModelDialog.Error.2");  // no name //$NON-NLS-1$
			}
			else if (name.length() > 0) {
				status = modelDialog.validateModelName(name);				
			}
		}
		return status;		
	}		
	/**
	 * Validates name in the diagramName text field, then the diagram's other fields.
	 * @return null if no error is found; the appropriate error message, otherwise.
	 */
	protected String diagramNameChanged() {

		String status = null;
		String name = diagramDialog.getDiagramNameAsString();
		if (isDiagramSelected()){

			if (name.length() == 0) {
				status = Messages.getString("NewDiagramDialog.Error.2");  // no name //$NON-NLS-1$
			}
			else if (name.length() > 0) {
				status = diagramDialog.validateDiagramName(name);
			}
			if (status == null) {
				status = diagramDialog.validateOtherFields();
			}
		}
		return status;		
	}		

	/**
	 * This method adds the directory history to the workspace directory
	 */
	private void setWorkspaceDirectoryHistory() {
		String directory;
		List<String> history = WorkspaceTools.getWorkspaceDirectoryHistory();
		
		for(String dir : history) {
			directory = dir;
			workspaceDirectory.add(directory);			
		}
		if(workspaceDirectory.getItemCount() > 0) {
			workspaceDirectory.setText(workspaceDirectory.getItem(0));
		}
	}

	/**
	 * Updates the status line and the OK button according to the status message passed in
	 * @param status status message to be displayed or null if there is no error
	 */
	public void updateDialogStatus(String status) {

		// A null status clears the message line. This needs the button bar to exist, so it must
		// not run before createButtonBar.
		setMessage(status, IMessageProvider.ERROR);
		getButton(IDialogConstants.OK_ID).setEnabled(status == null);
	}

	/**
	 * Displays a directory dialog to allow the user select the directory to place the workspace file	
	 * @return the directory that was selected which will be used for creating the workspace directory
	 */
	public String showNewWorkspaceDialog() {
		DirectoryDialog newDlg = new DirectoryDialog(Display.getCurrent().getActiveShell(),SWT.OPEN);
		// The chooser opens at whatever is in the directory combo.
		newDlg.setFilterPath(getWorkspaceDirectory());
		newDlg.setMessage(Messages.getString("NewWorkspaceDialog.Directory.Choice")); //$NON-NLS-1$

		// Returns null when the user cancels; the browse listener ignores null and empty results.
		return newDlg.open();
	}
	
	public String getPreferredDirectory() {
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		String userPreferredDirectory = store.getString("UserPreferredWorkspaceDirectory"); //$NON-NLS-1$
		return userPreferredDirectory;
	}
	
	/**
	 * Preview of the workspace file path: directory, then a folder named after the workspace, then
	 * name.exw. With an empty directory and name Sales it is Sales/Sales.exw (with this system's separator). With an empty name
	 * only the directory part remains.
	 */
	private void buildStaticLocation() {
		
		final String name = getWorkspaceName();			// some
		final String directory = getWorkspaceDirectory();	// \some\directory\ .. could be with or without trailing slash
		
		final String namePlusExt = name.length() == 0 ?	// \some.exw
				name : 
				File.separator + name + ".exw"; //$NON-NLS-1$
				
		final String temp = directory.length() == 0 ?		// \some\directory\
				directory :							
				FileSysManip.addBackslash(directory);
		
		final String location = temp + name + namePlusExt;	// \some\directory\some\some.exw
		
		staticLocationText.setText(location);		
	}

	/**
	 * Everything is read from the widgets before super.okPressed, because that closes the dialog
	 * and disposes them. The workspace data is built first, then each selected sub-dialog commits.
	 */
	protected void okPressed() {
		handleOkPressed();

		if (isProjectSelected()) {
			projectDialog.handleOkPressed();
		}
		if (isModelSelected()) {
			modelDialog.handleOkPressed();
		}
		if (isDiagramSelected()) {
			diagramDialog.handleOkPressed();
		}
		super.okPressed();
	}
	
	@Override
	protected String validateWorkspaceLocation() {
		buildStaticLocation();
		return super.validateWorkspaceLocation();
	}

	/**
	 * This method fills the return PEData with the data from the newWorkspaceDialog
	 */
	private boolean handleOkPressed()
	{
		// The returned status is not used here; OK can only be pressed after dialogChanged found
		// no error.
		validateWorkspaceLocation();

		workspacePEData = new PEDataWorkspace(null);
		workspacePEData.setName(getWorkspaceName());
		workspacePEData.setLocation(getWorkspaceDirectory());			

		return true;
	}

	/**
	 * A diagram can only be chosen while a model is selected. Unchecking the model also unchecks
	 * and disables the diagram, so isDiagramSelected becomes false. The diagram name text is kept.
	 */
	private void updateDiagramEnablement() {

		boolean selected = isModelSelected();

		if (selected) {
			diagramDialog.getCreateDiagramCheckBox().setEnabled(selected);
			setDiagramKindBasedOnModelType();
		}
		else {
			diagramDialog.getCreateDiagramCheckBox().setEnabled(selected);
			diagramDialog.getCreateDiagramCheckBox().setSelection(selected);
			diagramDialog.getDiagramNameText().setEnabled(selected);
		}
	}

	/**
	 * BP gives an activity diagram and CDM a CDM diagram. Any other nature leaves the current
	 * diagram kind unchanged.
	 */
	private void setDiagramKindBasedOnModelType() {

		Nature nature = modelDialog.getNature();
		if (nature==Nature.BP) {
			diagramDialog.setDiagramKind(DiagramKind.ACTIVITY_DIAGRAM);
		}
		if (nature==Nature.CDM) {
			diagramDialog.setDiagramKind(DiagramKind.CDM_DIAGRAM);
		}

	}

	private void updateModelScopeOptions() {
		// The model scope follows the project checkbox: Project when a project is created,
		// Workspace otherwise.
		String scope = isProjectSelected() ? "Project" : "Workspace"; //$NON-NLS-1$ //$NON-NLS-2$
		modelDialog.getCreateModelComboBox().setText(scope);
	}



	/**
	 * @return Returns the workspaceName.
	 */
	public String getWorkspaceName() {
		// Trimmed, so leading and trailing blanks never reach the preview or the returned data.
		return workspaceName.getText().trim();
	}
	/**
	 * @return Returns the workspaceDirectory.
	 */
	public String getWorkspaceDirectory() {
		return workspaceDirectory.getText().trim();
	}
	/**
	 * @return returns the PEData which was set in the handleOkPresed method
	 */
	public IPEDataWorkspace getPEData() {
		// Null until OK is pressed.
		return workspacePEData;
	}
	/**
	 * @return Returns the diagramDialog.
	 */	
	public NewDiagramDialog getDiagramDialog() {
		if (diagramDialog == null) {
			diagramDialog = new NewDiagramDialog("", DiagramKind.ACTIVITY_DIAGRAM); //$NON-NLS-1$
			diagramDialog.workspaceDialog = this;
		}		
		return diagramDialog;
	}
	/**
	 * @param diagramDialog The diagramDialog to set.
	 */
	public void setDiagramDialog(NewDiagramDialog diagramDialog) {
		this.diagramDialog = diagramDialog;
	}
	/**
	 * Reads the checkbox state, so this only works while the dialog widgets exist.
	 */
	private boolean isDiagramSelected(){
		return diagramDialog.getCreateDiagramCheckBox().getSelection();
	}

	/**
	 * @return Returns the modelDialog.
	 */
	public NewModelDialog getModelDialog() {
		return modelDialog;
	}
	/**
	 * @param modelDialog The modelDialog to set.
	 */
	public void setModelDialog(NewModelDialog modelDialog) {
		this.modelDialog = modelDialog;
	}
	private boolean  isModelSelected(){
		return modelDialog.getCreateModelCheckBox().getSelection();
	}

	/**
	 * @return Returns the projectDialog.
	 */
	public NewProjectDialog getProjectDialog() {
		return projectDialog;
	}
	/**
	 * @param projectDialog The projectDialog to set.
	 */
	public void setProjectDialog(NewProjectDialog projectDialog) {
		this.projectDialog = projectDialog;
	}
	private boolean isProjectSelected(){
		return projectDialog.getCreateProjectCheckBox().getSelection();
	}
}
