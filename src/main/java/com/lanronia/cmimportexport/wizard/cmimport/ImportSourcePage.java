package com.lanronia.cmimportexport.wizard.cmimport;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.Messages;
import com.lanronia.ui.infrastructure.widgets.ProjectTreeControl;
import com.lanronia.ui.infrastructure.wizard.WizardWithHelpPage;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This is the first page of the CM Import Wizard.  It contains the import source information
 * and the model (namespace) to be created or updated.
 */

public class ImportSourcePage extends WizardWithHelpPage
{
	/**
	 * The model name field accepts at most 200 characters.
	 */
	private static final int MAX_LENGTH   = 200;

	/**
	 * Model name control
	 */
	private Text modelNameText;

	/**
	 * Namespace tree control
	 */
	private ProjectTreeControl namespaceTree;

	/**
	 * ERStudio import source button
	 */
	private Button erStudioImportButton;

	/**
     * Browse button to select import Source File.
     */
	private Button browseButton;

	/**
	 * Path name for the import source file
	 */
	private Text pathNameText;

	/**
	 * Path name label for the import file
	 */
	private Label pathNameLable;
	
	/**
	 * 
	 * Delete Option button to choose whether to delete or not
	 *
	 */
	private Button deleteOptionButton;

	/**
	 * Constructor for ImportSourcePage()
	 * 
	 */
	protected ImportSourcePage()
	{
		super("ImportSource", "com.lanronia.help.HIDD_HELP_CM_IMPORT_FROM_ERSTUDIO");
		setTitle("Source Name and Location");
		setDescription("Specify the source of the external data objects and select the data source containing the existing elements to be updated.");
		setPageComplete(false);
	}

	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		GridLayout gridLayout = new GridLayout(4, false);
		container.setLayout(gridLayout);

		Group groupImportType;
		Label treeLabel;
		GridLayout layout;
		GridLayout groupGridLayout;
		GridData groupGridData;
		GridData erstudioGridData;
		GridData pathNameGridData;
		GridData gridData;

		// The update layout has no model name field and adds the delete option. The create layout
		// has the name field and no delete option. Later code tells the modes apart by which
		// fields are null.
		if (getImportWizard().isUpdateWizard())
		{
			setHelpId("com.lanronia.help.HIDD_HELP_CM_UPDATE_FROM_ERSTUDIO");

			setDescription("Specify the source of the conceptual objects and select the model to be updated.");

			// Import Type group (toggle and path controls)
			groupImportType = new Group(container, SWT.SHADOW_ETCHED_IN);
			groupImportType.setText("Import type");
			// A span of 4 matches the container's 4-column grid.
			groupGridData = new GridData(GridData.FILL, 0, true, false, 4, 0);
			groupImportType.setLayoutData(groupGridData);
			groupGridLayout = new GridLayout(4, false);
			groupGridLayout.marginLeft = 0;
			groupGridLayout.marginRight = 5;
			groupGridLayout.marginTop = 11;
			groupGridLayout.marginBottom = 7;
			groupImportType.setLayout(groupGridLayout);

			// Er Studio Button
			erStudioImportButton = new Button(groupImportType, SWT.RADIO);
			erStudioImportButton.setText("&ER/Studio Data Architect diagram");
			erstudioGridData = new GridData(GridData.FILL, 0, true, false, 4, 0);
			erStudioImportButton.setLayoutData(erstudioGridData);
			erStudioImportButton.setSelection(true);

			// Path name label control.
			pathNameLable = new Label(groupImportType, SWT.NONE);
			pathNameLable.setText("&Location:");

			// Path name Text control.
			pathNameText = new Text(groupImportType, SWT.BORDER);
			// Label (1) + text (2) + browse button (1) fill the group's 4 columns.
			pathNameGridData = new GridData(GridData.FILL, 0, true, false, 2, 0);
			pathNameGridData.widthHint = 300;
			pathNameText.setLayoutData(pathNameGridData);
			// This text is set before installListeners runs, so it triggers no validation and the
			// page stays incomplete as set in the constructor.
			pathNameText.setText(getDefaultDirectory());
			pathNameText.setFocus();

			// Browse button
			browseButton = new Button(groupImportType, SWT.PUSH);
			browseButton.setText("B&rowse...");

			// Model Options group
			Group groupModelOptions = new Group(container, SWT.SHADOW_ETCHED_IN);
			groupModelOptions.setText("Model options");

			gridData = new GridData(GridData.FILL, GridData.FILL, true, true, 4, GridData.FILL);
			gridData.heightHint = 400;

			groupModelOptions.setLayoutData(gridData);
			layout = new GridLayout(2, false);
			layout.marginTop = 5;
			layout.verticalSpacing = 8;
			groupModelOptions.setLayout(layout);

			// Namespace tree control (CDM)
			treeLabel = new Label(groupModelOptions, SWT.NONE);
			treeLabel.setText("Select the model to be &updated:");
			gridData = new GridData(GridData.FILL, GridData.FILL, true, false, 2, 0);
			treeLabel.setLayoutData(gridData);
			namespaceTree = new ProjectTreeControl(groupModelOptions, true);
			gridData = new GridData(GridData.FILL, GridData.FILL, true, true, 2, 0);
			gridData.heightHint = 180;
			namespaceTree.getTree().setLayoutData(gridData);

			deleteOptionButton = new Button(groupModelOptions, SWT.CHECK);
			deleteOptionButton.setText("&Delete objects in model that aren't contained in source file");
		}
		else
		{
			setDescription("Specify the source of the conceptual objects and provide a name for the conceptual model to be created.");

			// Import Type group (toggle and path controls)
			groupImportType = new Group(container, SWT.SHADOW_ETCHED_IN);
			groupImportType.setText("Import type");
			groupGridData = new GridData(GridData.FILL, 0, true, false, 4, 0);
			groupImportType.setLayoutData(groupGridData);
			groupGridLayout = new GridLayout(4, false);
			groupGridLayout.marginLeft = 0;
			groupGridLayout.marginRight = 5;
			groupGridLayout.marginTop = 11;
			groupGridLayout.marginBottom = 7;
			groupImportType.setLayout(groupGridLayout);

			// Er Studio Button
			erStudioImportButton = new Button(groupImportType, SWT.RADIO);
			erStudioImportButton.setText("&ER/Studio Data Architect diagram");
			erstudioGridData = new GridData(GridData.FILL, 0, true, false, 4, 0);
			erStudioImportButton.setLayoutData(erstudioGridData);
			erStudioImportButton.setSelection(true);

			// Path name label control.
			pathNameLable = new Label(groupImportType, SWT.NONE);
			pathNameLable.setText("&Location:");

			// Path name Text control.
			pathNameText = new Text(groupImportType, SWT.BORDER);
			pathNameGridData = new GridData(GridData.FILL, 0, true, false, 2, 0);
			pathNameGridData.widthHint = 300;
			pathNameText.setLayoutData(pathNameGridData);
			pathNameText.setText(getDefaultDirectory());
			pathNameText.setFocus();

			// Browse button
			browseButton = new Button(groupImportType, SWT.PUSH);
			browseButton.setText("B&rowse...");

			// Model Options group
			Group groupModelOptions = new Group(container, SWT.SHADOW_ETCHED_IN);
			groupModelOptions.setText("Model options");

			gridData = new GridData(GridData.FILL, GridData.FILL, true, true, 4, 0);
			gridData.verticalIndent = 10;
			groupModelOptions.setLayoutData(gridData);
			layout = new GridLayout(2, false);
			layout.marginTop = 5;
			layout.verticalSpacing = 8;
			groupModelOptions.setLayout(layout);

			// Model name label control
			Label modelName = new Label(groupModelOptions, SWT.NONE);
			modelName.setText("Model na&me:");

			// Text box for Model name/see Text box listener below
			modelNameText = new Text(groupModelOptions, SWT.BORDER);
			modelNameText.setTextLimit(MAX_LENGTH);
			pathNameGridData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 0);
			pathNameGridData.widthHint = 100;
			modelNameText.setLayoutData(pathNameGridData);

			// Namespace tree control (CDM)
			treeLabel = new Label(groupModelOptions, SWT.NONE);
			treeLabel.setText("Select &where to create the model:");
			gridData = new GridData(GridData.FILL, GridData.FILL, true, false, 2, 0);
			treeLabel.setLayoutData(gridData);
			namespaceTree = new ProjectTreeControl(groupModelOptions, true);
			gridData = new GridData(GridData.FILL, GridData.FILL, true, true, 2, 0);
			gridData.heightHint = 160;
			namespaceTree.getTree().setLayoutData(gridData);
		}
		// Listeners are installed only after every control for the current mode exists, since each
		// one is guarded by a null check.
		installListeners();
		populateTree();
	}
	
	

	/**
	 * Install listeners for buttons and tree node selection.
	 */
	private void installListeners()
	{
		// Modelname text modification listener
		if (modelNameText != null)
		{
			modelNameText.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					// An empty path makes a model name edit leave the completion state untouched.
					// Validation resumes once a location is typed.
					if(pathNameText.getText() != null && pathNameText.getText().length() > 0){
					   enablePageComplete();
					}
				}
			});
			
			// Add focus listener to select text on focus gained
			modelNameText.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					modelNameText.selectAll();

				}
			});
		}

		// Tree Node Selection Listener (List view node get selected to set
		// namespace txt)
		if (namespaceTree != null)
		{
			namespaceTree.getTree().addListener(SWT.Selection, new Listener()
			{
				public void handleEvent(Event event)
				{
					// The selected item's data becomes both the tree's namespace and the rules'
					// project.
					Object data = ((TreeItem) event.item).getData();
					namespaceTree.setNamespace(data);
					// Update the project rules before validating, because getNamespace, and so
					// isValidNameSpace, reads the selection back from the rules and not from the
					// tree.
					getProjectRules().setProject(data);
					enablePageComplete();
				}
			});
		}
		
		// Delete Option Button Listener
		if (deleteOptionButton != null) {
			deleteOptionButton.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					// This flips the wizard flag on every selection event instead of reading the
					// checkbox. The flag matches the checkbox only if both start at the same
					// value.
					getImportWizard().setDeleteOption(!getImportWizard().getDeleteOption());
				}
			});
		}

		// Path name text modification listener
		if (pathNameText != null)
		{
			pathNameText.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					enablePageComplete();
				}
			});

			// Add focus listener to select all text on focus gained
			pathNameText.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					pathNameText.selectAll();
				}

				/*
				 * If invalid DM1 path,
				 * show an error message when we lose focus.
				 */
				public void focusLost(FocusEvent e){
					// Pass true so that a non-.dm1 path is reported when the field loses focus.
					// The untouched default directory is still not reported.
					isValidDm1SourcePath(true);
				}
			});
		}

		// DM1(ER Studio) button listener which is for DM1 path controls
		// (disabled or enabled)
		if (erStudioImportButton != null)
		{
			erStudioImportButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					enableERStudioPathControls(true);
				}
			});
		}
		
		// Browse button listener: on an invalid or cancelled selection focus returns to the path name text
		if (browseButton != null){
			browseButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					String fullPath = browseDm1Directory();
					// FileDialog.open returns null on cancel. In that case the existing text is
					// validated again with messages, and focus returns to it if it is invalid.
					if (fullPath != null && fullPath.length() > 0){
						pathNameText.setText(fullPath);
                        // This must follow setText so that the path check sees the chosen file.
                        // The path change and the name change each call enablePageComplete again.
                        setDefaultModelName();
					}
					else if (!isValidDm1SourcePath(true)){
						pathNameText.setFocus();
					}
					
				}
			});
		}
	}

	/**
	 * If the path name info is valid, we set the model name from the file name.
	 */
	private void setDefaultModelName()
	{
		if (modelNameText != null && isValidDm1SourcePath(false)){
			modelNameText.setText(StringUtilities.getFileName(pathNameText.getText()));
		}
	}

	/**
	 * Enable the next button if complete (model name for create, namespace for update) 
	 */
	private void enablePageComplete()
	{
		// Clear completion first so that every early return below leaves Next disabled. Only the
		// success paths set it back to true.
		setPageComplete(false);
		
		// With false, an invalid path sets an error message only when the text ends in .dm1 and
		// the file is missing. Otherwise the previous message is kept.
		if(!isValidDm1SourcePath(false)){
			return;
		}
		
		if(getImportWizard().isUpdateWizard()){
		  if(isValidNameSpace()){
		     setErrorMessage(null);
			  setPageComplete(true);
		   }
		  else {
		     setErrorMessage("Select the model to be updated.");
		  }
		 }
		else if ("".equals(modelNameText.getText())){
			 setErrorMessage("Model name is required.");
		 }
		else {
			 String status = validateName(modelNameText.getText());
			 if(status != null){
				 setErrorMessage(status);
			 }
			else if(!warnDuplicateName()){
			  setErrorMessage(null);
			  setPageComplete(true);
			}	
		}
	}



	/**
	 * Check whether the selected namespace valid for update.
	 * Return FALSE if no model selected or if the
	 * selected project is not a CDM.
	 * 
	 * @return boolean TRUE = valid.
	 */
	private boolean isValidNameSpace()	{
		
		Object selection = getNamespace();
		boolean bUpdate = getImportWizard().isUpdateWizard(); 
		
		if(bUpdate){
			if(selection instanceof ProjectProxy){
				// In update mode, only a ProjectProxy with CDM nature is accepted. A null or any
				// other selection is rejected.
				if (((ProjectProxy)selection).getNature() == Nature.CDM){
					return true;
				}
				return false;
			}
			return false;
		}
		// In create mode any namespace is valid. The tree selection only sets where the new model
		// goes.
		return true;
	}
    
		
	/**
	 * Check uniqueness of the new model name.
	 * return true -- name already exists (bad)
	 *        false - name is unique (ok)
	 * 
	 */
	private boolean warnDuplicateName() {
		if (modelNameText != null && !getProjectRules().isUniqueName(modelNameText.getText()))
		{
			setErrorMessage("A model with this name already exists in the workspace. Please specify a different name.");
			return true;
		}

		setErrorMessage(null);
		return false;
	}

	/**
	 * Enable or disable the ER/Studio path controls.
	 * @param bEnable
	 */
	private void enableERStudioPathControls(boolean bEnable)  {
		pathNameLable.setEnabled(bEnable);
		pathNameText.setEnabled(bEnable);
		browseButton.setEnabled(bEnable);
	}
	
	/**
	 * Build and open a file dialog for DM1 file selection.
	 * Return selected file (if any).
	 * 
	 * @return
	 */
	private String browseDm1Directory(){
		String [] filterNames = new String[1];
		String [] filterExts = new String[1];
		
		filterExts[0] = new String ("*.dm1");
		filterNames[0] = new String("ER/Studio Data Architect Diagram (*.dm1)");
	
		setErrorMessage(null);
		// Display.getCurrent is non-null only on the UI thread, which is where this button handler
		// runs.
		FileDialog dm1FileDlg = new FileDialog (Display.getCurrent().getActiveShell(), SWT.OPEN);
	
		dm1FileDlg.setFilterExtensions(filterExts);
		dm1FileDlg.setFilterNames(filterNames);
		dm1FileDlg.setText("Import ER/Studio Data Architect Diagram");
		dm1FileDlg.setFilterPath(getDefaultDirectory());
		return dm1FileDlg.open();	
	}

	
	/**
	 * Validate ER source path. 
	 * 
	 * @param focuslost  Pass in boolean indicating if this called on lose focus...
	 * so that we throw error only onLost focus...
	 * return boolean (true --> success; false --> fail) 
	 */
	private boolean isValidDm1SourcePath(boolean focuslost){
		String fullPath = getFullDm1SourcePath();
		// The extension check ignores case, so both "a.DM1" and "a.dm1" pass to the existence
		// test.
		String extension = StringUtilities.getExtension(fullPath);
	    
		if (extension.equalsIgnoreCase("dm1")){
			if (new File(fullPath).exists()){
				return true;
			}
			setErrorMessage("The specified ER/Studio Data Architect diagram file does not exist.");
		}
		//Don't throw error when user hasn't typed in anything...
		else if(focuslost && !fullPath.equals(getDefaultDirectory())){
			setErrorMessage("The specified file is not an ER/Studio Data Architect diagram file (*.dm1).");
		}

		return false; //invalid
	}

	/**
	 * Return the full path of the selected DM1.
	 * @return
	 */
	public String getFullDm1SourcePath()
	{
	   String fullPath = "";
		  
	   	// Never returns null. An empty field gives "", which has no dm1 extension.
	   	if(pathNameText.getText() != null  && pathNameText.getText().length() > 0)
	   	     fullPath = pathNameText.getText();
	   	
		return fullPath;
	}

	/**
	 * Return boolean indicating if selected source is ER Studio.
	 * @return isDM1Import
	 */
	public boolean isDm1Import()
	{
		// Before createControl builds the radio button, the source is assumed to be ER/Studio.
		return (erStudioImportButton != null) ? erStudioImportButton.getSelection() : true;
	}

	/**
	 * Get the datasource name for update/creation.
	 * @return the data source name
	 */
	public String getDataSourceName()
	{
		// In create mode this returns the trimmed model name. In update mode it returns the
		// selected project's name, or "temp_Update" when the namespace is not an IProject.
		if (modelNameText != null)
		{
			return modelNameText.getText().trim();
		}
		if (getNamespace() instanceof IProject){
			IProject project = (IProject)this.getNamespace();
			return project.getName();
		}
		return "temp_Update";	
	}

	private CMImportWizard getImportWizard()
	{
		return (CMImportWizard) getWizard();
	}
	

	/**
	 * Get the user or default location path name for the ER Studio Data Architect file import files.
	 */
	private String getDefaultDirectory()
	{
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		String location = store.getString("DM1ImportLocation");
				
		// A trailing separator is added only to a stored location. An empty preference leaves the
		// path field and filter path blank.
		if (!location.equalsIgnoreCase(""))
			location =  FileSysManip.addBackslash(location);

		return location;
	}

	/**
	 * Validate the model name; returns an error message or null if valid.
	 */
	protected String validateName(String name)
	{
		String fileName = StringUtilities.getValidFileName(name);
		// Any difference between the name and getValidFileName's result counts as invalid
		// characters. The reserved-name check runs only after this passes, so just the first error
		// is reported.
		if (!fileName.equals(name))
		{
			return getWorkspaceInvalidCharactersError();
		}

		if (FileSysManip.isReservedFileName(name))
		{
			return getWorkspaceReservedError();
		}

		return null;
	}

	protected String getWorkspaceInvalidCharactersError()
	{
		return "Model name contains invalid characters.";
	}

	protected String getWorkspaceReservedError()
	{
		return Messages.getString("FileNameReserved.Error");
	}

	
    
	/**
	 * Get the namespace tree control
	 * @return namespaceTree
	 */
	public ProjectTreeControl getNamespaceTree()
	{
		return namespaceTree;
	}

	/**
	 * Helper method
	 *  Set focus on model name text control
	 */
	public void setFocusToModelName()
	{
		// Only usable in create mode, where modelNameText is built.
		modelNameText.setFocus();
	}

	/**
	 * Get the Projectrules (current namespace).
	 * @return projectrule
	 */
	public ProjectRules getProjectRules()
	{
		return getImportWizard().getProjectRules();
	}

	/**
	 * Get the current project/namespace 
	 * @return namespace
	 */
	public Object getNamespace()
	{
		// Delegate to rules
		return getProjectRules().getProject();
	}

	/**
	 * Populate the namespace tree control.
	 */
	private void populateTree()
	{
		if (namespaceTree != null)
		{
			// This seeds the tree with the project already held by the rules and limits it to CDM
			// nature before filling it.
			namespaceTree.setNamespace(getNamespace());
			namespaceTree.addNature(Nature.CDM);
			namespaceTree.populateTree();
		}
	}
}
