/*
 * Builds and runs a dialog that gathers the settings for a new model: its name, its model type, a
 * validation setting, a description, the owning namespace chosen from a project tree, and
 * optionally a first diagram through an embedded NewBPDiagramDialog. createDialogArea builds the
 * widgets and installs listeners. It then fills the tree and derives the model type, the
 * validation value and the diagram kind from it. Every edit runs dialogChanged, which shows the
 * first error found and enables OK only when there is none. On OK, handleOkPressed copies widget
 * values into plain fields that callers read afterwards. createModelGroup is a second builder that
 * assigns the same widget fields inside a group.
 */
package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.resources.FileResourceValidator;
import com.lanronia.ui.infrastructure.widgets.ProjectTreeControl;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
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
 * Most behaviour hangs off modelType: its nature picks the diagram kind, the validation value,
 * which project natures projectRules accepts, and the application loaded on OK.
 */
public class NewModelDialog extends TitleAreaDialog {
	
	/**
	 * Each constant maps to a Nature. Combo text is turned back into a constant by removing
	 * spaces, so "Business Process" becomes BusinessProcess; a display name must equal its
	 * constant name once spaces are removed.
	 */
	public enum ModelType {
		BusinessProcess {
			@Override
			public Nature getNature() {
				return Nature.BP;
			}
		},
		Conceptual {
			@Override
			public Nature getNature() {
				return Nature.CDM;
			}
		};

		/**
		 * Indexed by ordinal(), so the entries must stay in the same order as the constants; a
		 * constant added without a name makes getString throw ArrayIndexOutOfBoundsException.
		 */
		private static String [] displayNames = {
			"Business Process",     // NON-NLS
			"Conceptual",           // NON-NLS
			};
		public String getString() {
			return displayNames[ordinal()];
		}
		/**
		 * Returns the array itself, so a caller that changes an element also changes the labels
		 * that getString returns.
		 */
		public static String [] asArray() {
			return displayNames;
		}
		/**
		 * Fallback for constants that do not override it; both constants shown override it, so
		 * neither returns NATURELESS.
		 */
		public Nature getNature() {
			return Nature.NATURELESS;
		}
	}
	
	public static final ProjectType DEFAULT_PROJECT_TYPE = ProjectType.Project;
    /**
     * Items for the scope combo that createModelGroup builds, where "Project" is preselected.
     */
    private final String [] modelScopeOptions = {"Project", "Workspace"}; // NON-NLS


	
   /**
    * Upper limit on the characters typed into the model name field in either layout.
    */
   private final static int MAX_LENGTH = 200;
    /**
     * Starting type; the constructor replaces it with the "DefaultModelType" preference outside
     * the community edition, and the selected project's nature can override it later.
     */
    private ModelType modelType = ModelType.BusinessProcess;
    
    /**
     * These three are filled only by handleOkPressed, so they stay null until OK is pressed with
     * model creation selected; modelScope also needs the scope combo from createModelGroup.
     */
    private String modelName;
    private String description;
    private String modelScope;
    
    /**
     * Set to true on OK only when the create checkbox is selected; it is never reset to false.
     */
    private boolean isCreateModelSelected;
    
    
    
    private Label modelTypeLabel;
    private Combo modelTypeComboBox;
    private Button createModelCheckBox;
    private Label modelNameLabel;
    private Label validateBpmnLabel;
    
    private Text modelNameText;
    private Text descriptionText;
    
    private Combo createModelComboBox;
    private Combo validateBPMNComboBox;
    /**
     * Supplies the diagram group, its widgets and its validation; it is built with this dialog as
     * its owner.
     */
    private NewBPDiagramDialog diagramDialog;
    
    
    
	/**
	 * Stays Off until OK parses the validation combo text into it.
	 */
	private ProjectValidation projectValidation = ProjectValidation.Off;
    
	/**
	 * Holds the current namespace and performs the nature, uniqueness and location checks;
	 * getNamespace and setNamespace delegate to it.
	 */
	private final ProjectRules projectRules = new ProjectRules();
    
	private ProjectTreeControl namespaceTree;
	
	/** True if the model's location must not already exist under its owner */
    private final boolean checkNewLocation;
    
    /**
     * The public Shell constructor turns the location check on and enables the help button.
     */
    public NewModelDialog(Shell parentShell)
    {
    	this (parentShell, true);
	    // Help availability has to be set before the button bar is created in create(), and
	    // calling it here satisfies that.
	    setHelpAvailable(true);
    }

	/**
	 * Uses no parent shell and turns the location check off.
	 */
	public NewModelDialog() {
	    this(null, false);
	}

    // Private constructor
    private NewModelDialog(Shell parentShell, boolean checkNewLocation) 
    {
        super(parentShell);
        this.checkNewLocation = checkNewLocation;
                
        // Created before create() runs, because createDialogArea asks it for the diagram group.
        diagramDialog = new NewBPDiagramDialog(parentShell, this);
        if (!UIProductLevelValidator.isCommunity()) {
            // Spaces are stripped before valueOf, so a stored "Business Process" becomes
            // BusinessProcess. A stored value that matches no constant after stripping makes
            // valueOf throw IllegalArgumentException, and the dialog cannot be constructed.
            modelType = ModelType.valueOf( InfrastructurePlugin.getDefault().getPreferenceStore().getString("DefaultModelType").replaceAll(" ", ""));
        }
    }

   
    @Override
    public void create() {
        super.create();
    	// create() has already run createContents, so the button exists. OK starts disabled and
    	// becomes enabled only when dialogChanged finds no error.
    	Button okButton = getButton(OK);
        okButton.setEnabled(false);
    }

    @Override
    protected Control createContents(Composite parent) {
        Control contents = super.createContents(parent);    
        // The title area widgets exist only after super.createContents, so the title and message
        // are set afterwards.
        getShell().setText(Messages.getString("NewModelDialog.Shell.Title"));
		setTitle(Messages.getString("NewModelDialog.Title"));
		setMessage(Messages.getString("NewModelDialog.Description"));
        return contents;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);

        GridLayout gridLayout = new GridLayout(1,false);
        gridLayout.marginLeft = 5;
        gridLayout.marginRight = 5;
        container.setLayout(gridLayout);
        
        GridData checkBoxData = new GridData();
        // An excluded control takes no space in the grid. The checkbox stays selected and hidden,
        // so createModel() is true in this layout and enableControlsBasedOnModelType never takes
        // its disabling branch here.
        checkBoxData.exclude = true;
        
        
        createModelCheckBox = new Button(container, SWT.CHECK);
        createModelCheckBox.setSelection(true);
        createModelCheckBox.setVisible(false);
        createModelCheckBox.setLayoutData(checkBoxData);
        
        
        modelNameLabel = new Label(container, SWT.NONE);
        modelNameLabel.setText(Messages.getString("NewModelDialog.Model.Label"));
     
        modelNameText = new Text(container, SWT.BORDER);
        modelNameText.setTextLimit(MAX_LENGTH);
        modelNameText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        modelNameText.addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent e) {
                // Selecting all on focus lets typing replace a prefilled name.
                modelNameText.selectAll();
            }
        });
        
    	Composite modelTypeComposite = new Composite(container, SWT.NONE);
    	// Four columns hold the type label, the type combo, the validation label and the
    	// validation combo on one row.
    	GridLayout modelTypeLayout = new GridLayout(4, false);
    	// GridLayout adds a default margin of 5 pixels. The -5 values cancel it so the row lines
    	// up with the rest of the container.
    	modelTypeLayout.marginLeft = -5;
    	modelTypeLayout.marginTop = -5;
    	modelTypeLayout.marginBottom = -5;
    	
    	modelTypeLayout.horizontalSpacing = 10;
    	modelTypeComposite.setLayout(modelTypeLayout);

        modelTypeLabel = new Label(modelTypeComposite, SWT.NONE);
		modelTypeLabel.setText("Model &type:"); // NON-NLS
		modelTypeLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		       
		modelTypeComboBox = new Combo(modelTypeComposite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		modelTypeComboBox.setItems(ModelType.asArray());
		modelTypeComboBox.setText(modelType.getString());
	    
	    modelTypeComboBox.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
            
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The order matters. The validation value is set for the new type first, then
                // enableControlsBasedOnModelType switches controls and the diagram kind, and
                // dialogChanged then revalidates, because the nature check depends on the type.
                modelType = ModelType.valueOf(modelTypeComboBox.getText().replaceAll(" ", ""));
                setProjectValidationBasedOnModelType();
                enableControlsBasedOnModelType();
                dialogChanged();
            }
        });
	    
	    
	    
		validateBpmnLabel = new Label(modelTypeComposite, SWT.NONE);
        validateBpmnLabel.setText(Messages.getString("NewModelDialog.ValidateBPMN"));
        GridData validateGrid = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        validateBpmnLabel.setLayoutData(validateGrid);
        
        
        validateBPMNComboBox = new Combo(modelTypeComposite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
        validateBPMNComboBox.setItems(ProjectValidation.asArray());
        // The initial value comes from the "ProjectValidation" preference;
        // setProjectValidationBasedOnModelType may replace it at the end of createDialogArea.
        setValidateValue();

        Label descriptionLabel = new Label(container, SWT.NONE);
        GridData descriptionLabelData = new GridData(SWT.FILL, SWT.TOP, true, true);
        descriptionLabel.setText("De&scription:"); // NON-NLS
        descriptionLabel.setLayoutData(descriptionLabelData);
	    
        // A multi-line field in which plain Enter inserts a line break; the key listener installed
        // later turns Ctrl+Enter into OK.
        descriptionText = new Text(container, SWT.MULTI| SWT.WRAP | SWT.BORDER);
        GridData descriptionTextData = new GridData(SWT.FILL, SWT.FILL, true, true);
        descriptionTextData.heightHint = 100;
        descriptionTextData.minimumWidth = 500;
        
        descriptionText.setLayoutData(descriptionTextData);
        
		Label namespaceLabel = new Label(container, SWT.NONE);
		GridData namespaceLabelData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		namespaceLabel.setText(Messages.getString("NewModelDialog.Namespace.Label"));
		namespaceLabel.setLayoutData(namespaceLabelData);
		
		namespaceTree = new ProjectTreeControl (container, true);
		// In the community edition the tree is given Nature.BP through addNature.
		if (UIProductLevelValidator.isCommunity()) {
		    namespaceTree.addNature(Nature.BP);
		} 		
		
		Label lineLabel = new Label (container, SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData labelData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		labelData.verticalIndent = 5;
		labelData.widthHint = 500;
		lineLabel.setLayoutData(labelData);
		
		Group diagramGroup = diagramDialog.createDiagramGroup(container);
    	diagramGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 3, SWT.NONE));
    	diagramDialog.getCreateDiagramCheckBox().setEnabled(true);
    	
    	// Ties the help context id to the shell so the help button and key open that topic.
    	PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_CREATE_MODEL");    // NON-NLS
		
    	 // Install listener
        installDialogListeners();
        
        // Order matters. The tree is filled from the preset namespace first, so the selected
        // project's nature can then override the preferred model type, and the validation,
        // controls and diagram kind are then set for that final type.
        populateTree ();
        calculateDefaultModelType();
        setProjectValidationBasedOnModelType();
        enableControlsBasedOnModelType(); 
        return container;
    }


	/**
	 * When a create checkbox exists and is unchecked, both validation controls are disabled and
	 * the method returns before the diagram kind is updated. Otherwise they are enabled only for
	 * BusinessProcess, and the diagram kind follows the type.
	 */
	protected void enableControlsBasedOnModelType() {
	    
	    if (createModelCheckBox != null && ! createModelCheckBox.getSelection()) {
	        validateBpmnLabel.setEnabled(false);
	        validateBPMNComboBox.setEnabled(false);
            return;
	    }
	    
	    if (modelType == ModelType.BusinessProcess) {
	        validateBpmnLabel.setEnabled(true);
	        validateBPMNComboBox.setEnabled(true);
	    } else {
	        validateBpmnLabel.setEnabled(false);
	        validateBPMNComboBox.setEnabled(false);
	    }
	    
	    setDiagramKindBasedOnModelType();
	}

	
    /**
     * A BP nature gives an activity diagram and CDM gives a CDM diagram; any other nature leaves
     * the diagram kind unchanged.
     */
    private void setDiagramKindBasedOnModelType() {
        Nature nature = getNature();
      
        if(nature == Nature.BP){
            diagramDialog.setDiagramKind(DiagramKind.ACTIVITY_DIAGRAM);
        } else if(nature == Nature.CDM){
            diagramDialog.setDiagramKind(DiagramKind.CDM_DIAGRAM);
        }
        
    }
	
	private void calculateDefaultModelType() {
	    // The tree is null in the createModelGroup layout, and then nothing changes here. When a
	    // project is selected, its CDM or BP nature replaces the preferred type; any other case
	    // keeps the type. The combo is then synced to the result.
	    if (namespaceTree != null) {
	        Object selected = namespaceTree.getNamespace();
            if (selected instanceof IProject) {
	           Nature nature = ((IProject)selected).getNature();
	           if (nature == Nature.CDM) {
	               modelType = ModelType.Conceptual;
	           } else if (nature == Nature.BP) {
	               modelType = ModelType.BusinessProcess;
	           }
	        }
            modelTypeComboBox.setText(modelType.getString());
	    }
	}

    /**
     * Every listener installed here ends in dialogChanged, so the OK button and the message always
     * reflect the latest edit.
     */
    public void installDialogListeners  () {
        // Textual fields
        modelNameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        });
        
        descriptionText.addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent keyEvent) {
            	// SWT.CR with the Ctrl bit set means Ctrl+Enter. Checking that OK is enabled keeps
            	// the shortcut from submitting input that dialogChanged rejected.
            	if (keyEvent.character == SWT.CR && (keyEvent.stateMask & SWT.CTRL) != 0 && getButton(OK).isEnabled()) {
            		okPressed();
	        	} 
            }
            @Override
            public void keyReleased(KeyEvent e) {
            }
           
        });
        
        // Project selection
        namespaceTree.getTree().addListener(SWT.Selection, new Listener () {
            public void handleEvent(Event event) {
                TreeItem item = (TreeItem)event.item;
                Object namespace = item.getData();
                // The new namespace goes to both the tree and projectRules, so the nature,
                // uniqueness and location checks in dialogChanged use the newly selected owner.
                namespaceTree.setNamespace(namespace);
                projectRules.setProject(namespace);
    	        dialogChanged();
            }
       }); 
        
        // Diagram name texts        
        diagramDialog.getDiagramNameText().addFocusListener(new FocusListener(){
            public void focusGained(FocusEvent e) {
                diagramDialog.getDiagramNameText().selectAll();
            }
            
            public void focusLost(FocusEvent e) {
            }
        });
        
        diagramDialog.getCreateDiagramCheckBox().addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // If we just changed to checked AND the diagram name field is empty, then autofill it
                if(isDiagramSelected() && diagramDialog.getDiagramNameText().getText().length() == 0){
                    String diagramNameText = modelNameText.getText();
                    diagramDialog.getDiagramNameText().setText(diagramNameText);
                    diagramDialog.getDiagramNameText().selectAll(); // Just for user's convenience
                }
                dialogChanged();
            }
        });
        
        diagramDialog.getDiagramNameText().addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        });
    }
    

    /**
     * A second way to build the model controls. It assigns the same widget fields as
     * createDialogArea, with every control disabled and the create checkbox unchecked. It creates
     * no tree and no description field, so the null checks in dialogChanged and handleOkPressed
     * skip those parts.
     */
    public Group createModelGroup(Composite container) {
    	
    	Group modelGroup = new Group(container, SWT.NONE);
    	modelGroup.setText(Messages.getString("NewModelDialog.Group.Label"));
    	modelGroup.setLayout(new GridLayout(2, false));

    	Composite scopeOptions = new Composite(modelGroup, SWT.NONE);
    	GridLayout scopeLayout = new GridLayout(2, false);
    	scopeLayout.marginTop = -5;
    	scopeLayout.marginBottom = -5;
    	scopeLayout.marginLeft = -5;
    	scopeOptions.setLayout(scopeLayout);
        
        createModelCheckBox = new Button(scopeOptions, SWT.CHECK);
        createModelCheckBox.setText(Messages.getString("NewModelDialog.Checkbox.Description"));
        
        createModelComboBox = new Combo(scopeOptions, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
        createModelComboBox.setItems(modelScopeOptions);
        createModelComboBox.setText("Project");
        createModelComboBox.setEnabled(false);
        
        scopeOptions.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, SWT.NONE));
        

        Composite modelInfo = new Composite(modelGroup, SWT.NONE);
    	GridLayout modelNamelayout = new GridLayout(2, false);
    	modelNamelayout.marginLeft = -5;
    	modelNamelayout.marginRight = -5;
    	modelInfo.setLayout(modelNamelayout);
        
        modelNameLabel = new Label(modelInfo, SWT.NONE);
        modelNameLabel.setText(Messages.getString("NewModelDialog.Model.Label"));
        modelNameLabel.setEnabled(false);
        
        modelNameText = new Text(modelInfo, SWT.BORDER);
        modelNameText.setTextLimit(MAX_LENGTH);
        modelNameText.setEnabled(false);
        modelNameText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        
        modelTypeLabel = new Label(modelInfo, SWT.NONE);
		modelTypeLabel.setText("Model &type:"); // NON-NLS
		modelTypeLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		modelTypeLabel.setEnabled(false);
        
		modelTypeComboBox = new Combo(modelInfo, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		modelTypeComboBox.setItems(ModelType.asArray());
		modelTypeComboBox.setText(modelType.getString());
	    modelTypeComboBox.setEnabled(false);
	    
	    // Unlike the combo in createDialogArea, this listener leaves the validation value as it is
	    // when the type changes.
	    modelTypeComboBox.addSelectionListener(new SelectionAdapter () {
            public void widgetSelected(SelectionEvent e) {
                modelType = ModelType.valueOf(modelTypeComboBox.getText().replaceAll(" ", ""));
                enableControlsBasedOnModelType();
                dialogChanged();
            }
        });
        
        modelInfo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, SWT.NONE));
        
        
        validateBpmnLabel = new Label(modelGroup, SWT.NONE);
        validateBpmnLabel.setText(Messages.getString("NewModelDialog.ValidateBPMN"));
        validateBpmnLabel.setEnabled(false);
        
        validateBPMNComboBox = new Combo(modelGroup, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
        validateBPMNComboBox.setItems(ProjectValidation.asArray());
        validateBPMNComboBox.setEnabled(false);
        setValidateValue();
        
        return modelGroup;
    }
    
    @Override
    protected void okPressed() {
    	// super.okPressed closes the dialog and disposes its widgets, so their values must be
    	// copied out first.
    	handleOkPressed();
        super.okPressed();
    }

    /**
     * Checks run in a fixed order and the first failure wins: no namespace (only when the tree
     * exists), a nature the project rules reject, an empty name, a duplicate name, then the
     * file-name checks. The community check on Conceptual comes next, and diagram fields are
     * checked last. The message and OK are touched only once a shell exists.
     */
    public void dialogChanged() {
        
		String status = null;
		if (namespaceTree != null && namespaceTree.getNamespace() == null) {     
            status = Messages.getString("NewModelDialog.Error.4");
        } else if (! projectRules.enforceProjectNature (getNature())) {
            status = Messages.getString("NewModelDialog.Error.6");
		} else {
	        String name = getModelNameAsString();
	        if (name.length() == 0) {
	            status = Messages.getString("NewModelDialog.Error.2"); 
	        } else if (! projectRules.isUniqueName(name)) {
	            status = Messages.getString("NewModelDialog.Error.5");
	        } else if (name.length() > 0) {
	            status = validateModelName(name);
	        } 
		}

		// This runs only when nothing earlier failed, so an edition restriction never hides a
		// naming error.
		if (StringUtilities.isNullOrEmpty(status) && UIProductLevelValidator.isCommunity() && modelType == ModelType.Conceptual) {
		    status = UIProductLevelValidator.getErrorMessageForDialogs();
		}
		
		if( StringUtilities.isNullOrEmpty(status) && (namespaceTree != null) && isDiagramSelected()) {
		    status = diagramNameChanged();
		} 

		
		if (!StringUtilities.isNullOrEmpty(status)) {
    	    if (getShell() != null)
    	    {
    	        setMessage(status, DialogPage.ERROR);         
    	    }
        } else {
        	if (getShell() != null)
        	{
        		setMessage(Messages.getString("NewModelDialog.Description"));
        	}
        }

		
		if (getShell() != null)
		{
			// OK is enabled exactly when status is null or empty.
			getButton(OK).setEnabled(StringUtilities.isNullOrEmpty(status));
		}
    }

	/**
	 * Unlike dialogChanged, only null enables OK here; an empty status leaves OK disabled and
	 * shows an empty error message.
	 */
	public void updateDialogStatus(String status)
	{
		setMessage (status, IMessageProvider.ERROR);
		getButton(OK).setEnabled(null == status);
	}
    
    private boolean isDiagramSelected() {
        return diagramDialog.getCreateDiagramCheckBox().getSelection();
    }
    
    /**
     * Returns null when the diagram box is unchecked. Otherwise it returns the first error found:
     * an empty diagram name, then the diagram dialog's name validation, then its other fields.
     */
    protected String diagramNameChanged() {
        
        
		String status = null;
		
		String name = diagramDialog.getDiagramNameAsString();
            
            if(isDiagramSelected()){
                
                if (name.length() == 0) {
                    status = Messages.getString("NewDiagramDialog.Error.2"); 
                } else if (name.length() > 0) {
                    status = diagramDialog.validateDiagramName(name);
                }
                if (status == null) {
                    status = diagramDialog.validateOtherFields();
                }
            }
		return status;
	}

    /**
     * Returns the first error message, or null when the name is acceptable. The name must equal
     * its file-safe form, so any character that getValidFileName would change rejects it. The name
     * then passes the length check for the project, the reserved-name check, and, only when
     * checkNewLocation is set, the existing-folder check.
     */
    public String validateModelName(String name) {
		
		String fileName = StringUtilities.getValidFileName(name);
		if(!fileName.equals(name))
		{
			return Messages.getString("NewModelDialog.Error.3");
		}
		if (fileName.length() < 1)
		{
			return "The file name generated from the model name would be blank.";
		}

		if(!FileResourceValidator.isValidFilenameLength(
                (FileResource)projectRules.getProject(), fileName, true)) {
		    return Messages.getString("NewModelDialog.Error.LongFileName");
		}

        if (FileSysManip.isReservedFileName(name)) {
            return Messages.getString("FileNameReserved.Error");
        }
		
	    projectRules.getProject();
		if (checkNewLocation && ! projectRules.isValidLocation(name)) {
		    return "A folder with this name already exits under the model's owner.";
		}
	
		return null;
    }
    
    public void handleOkPressed() {
        
        // Name, scope and application are recorded only when the create checkbox is selected;
        // validation, namespace and description are copied regardless.
        if (createModel()) {
		    setCreateModelSelected(true);
		    setModelName(getModelNameAsString());
		    
		    if (createModelComboBox != null) {
		        // The scope combo exists only in the createModelGroup layout.
		        setModelScope(getCreateModelComboBoxValue());
		    }
		    loadNaturesBundle();
		}
        
        if (validateBPMNComboBox != null) {
        	// The combo text is parsed with valueOf, so it must match a ProjectValidation constant
        	// name exactly or valueOf throws.
        	setProjectValidation(validateBPMNComboBox.getText());
        }
        
        if (namespaceTree != null) {
	        setNamespace(namespaceTree.getNamespace());
        }
    

        if (descriptionText != null) {
        	setDescription(descriptionText.getText());
        	
        	// The diagram is handled only in the createDialogArea layout, where the description
        	// field exists, and only when its box is checked.
        	if (isDiagramSelected()) {
        		diagramDialog.handleOkPressed();
        	}
        }

    }
    
    /**
     * Looks up the application for the selected nature so that its bundle gets loaded.
     */
    private void loadNaturesBundle() {
       ProductHelper.getApplication(getNature());
    }

    // Getters & Setters:
    public String getModelScope() {
        return modelScope;
    }

    private void setModelScope(String createModelComboBoxValue) {
        this.modelScope = createModelComboBoxValue;
    }
    
	/**
	 * For a read-only SWT combo, setText takes effect only when the text matches an item, so a
	 * preference value outside ProjectValidation.asArray() leaves the selection as it was.
	 */
	private void setValidateValue() {
	    
        IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
        String value = store.getString( "ProjectValidation") ; // $NON-NLS$
        validateBPMNComboBox.setText(value);
    }
	
	private void setValidateValue(ProjectValidation projectValidation) {
	    String value = projectValidation.toString();
	    validateBPMNComboBox.setText(value);
	}
	
    public Button getCreateModelCheckBox() {
        return createModelCheckBox;
    }
    
    public boolean createModel () {
        return createModelCheckBox.getSelection();
    }

    public void setCreateModelCheckBox(Button createModelCheckBox) {
        this.createModelCheckBox = createModelCheckBox;
    }


    public Combo getCreateModelComboBox() {
        return createModelComboBox;
    }

    public String getCreateModelComboBoxValue() {
        // getSelectionIndex returns -1 when nothing is selected, and getItem(-1) then throws;
        // createModelGroup preselects "Project" (index 0) to avoid that. Selecting "Workspace"
        // gives index 1 and returns "Workspace".
        int selectionIndex = createModelComboBox.getSelectionIndex();
        return createModelComboBox.getItem(selectionIndex); 
    }
    
    
    public void setCreateModelComboBox(Combo createModelComboBox) {
        this.createModelComboBox = createModelComboBox;
    }



    public Label getModelNameLabel() {
        return modelNameLabel;
    }

    public String getModelLabelAsString()
    {
        return modelNameLabel.getText();
    }

    public void setModelNameLabel(Label modelNameLabel) {
        this.modelNameLabel = modelNameLabel;
    }



    public Text getModelNameText() {
        return modelNameText;
    }
    public String getModelNameAsString() {
        // Trimmed, so "  Orders " is validated and stored as "Orders"; a name of only spaces
        // counts as empty.
        return modelNameText.getText().trim();
    }
  
    public void setModelNameText(Text modelNameText) {
        this.modelNameText = modelNameText;
    }



    public Combo getValidateBPMNComboBox() {
        return validateBPMNComboBox;
    }



    public void setValidateBPMNComboBox(Combo validateBPMNComboBox) {
        this.validateBPMNComboBox = validateBPMNComboBox;
    }
    
    public String getBPMNValidation() {
        return validateBPMNComboBox.getText();
    }
    
    
    private void setCreateModelSelected(boolean isCreateModelSelected) {
        this.isCreateModelSelected = isCreateModelSelected;
    }
    
    public boolean isCreateModelSelected(){
        return isCreateModelSelected;
    }
    
    private void setModelName(String modelName) {
        this.modelName = modelName;
    }
    
    public String getModelName(){
        return modelName;
    }


    public ProjectValidation getProjectValidation() {
		return projectValidation;
	}

	public void setProjectValidation(String pValidation) {
		// valueOf throws IllegalArgumentException when the text matches no constant.
		this.projectValidation = ProjectValidation.valueOf(pValidation);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Project Type will always be a 'project'
	 */
	public static ProjectType getProjectType() {
		return DEFAULT_PROJECT_TYPE;
	}

	public Nature getNature() {
		// Derived from the current model type, so it changes whenever the type combo or
		// calculateDefaultModelType changes modelType.
		return modelType.getNature();
	}

	/**
	 * The dialog starts with the model type of the given nature; a selected model's nature still wins.
	 */
	public void setNature(Nature nature) {
		// Each of the two constants has its own nature, so at most one matches. A nature with no
		// match leaves modelType unchanged. Call this before the dialog opens, because the combo
		// is synced to modelType only during createDialogArea.
		for (ModelType type : ModelType.values())
			if (type.getNature() == nature)
				modelType = type;
	}

	public Label getValidateBpmnLabel() {
		return validateBpmnLabel;
	}

	public void setValidateBpmnLabel(Label validateBpmnLabel) {
		this.validateBpmnLabel = validateBpmnLabel;
	}


	public String[] getModelScopeOptions() {
		return modelScopeOptions;
	}


	public Object getNamespace() {
		return projectRules.getProject();
	}

	public IProject getOwner() {
        // Returns null when the namespace is not an IProject, including when none is set.
        return getNamespace() instanceof IProject ? (IProject)getNamespace() : null;
    }
    
	public void setNamespace(Object project) {
		projectRules.setProject(project);
	}

	private void populateTree() {
		if (namespaceTree != null) {
			// The tree starts from whatever namespace was given through setNamespace before
			// opening.
			namespaceTree.setNamespace(getNamespace());
			namespaceTree.populateTree();
		}
	}
	
	
	public Combo getModelTypeComboBox() {
        return modelTypeComboBox;
    }

    public void setModelTypeComboBox(Combo modelTypeComboBox) {
        this.modelTypeComboBox = modelTypeComboBox;
    }

    public Label getModelTypeLabel() {
        return modelTypeLabel;
    }

    public void setModelTypeLabel(Label modelTypeLabel) {
        this.modelTypeLabel = modelTypeLabel;
    }


    public NewBPDiagramDialog getDiagramDialog() {
        return diagramDialog;
    }
    
    /**
     * A CDM nature forces validation On and a BP nature restores the preference value; any other
     * nature leaves the combo unchanged.
     */
    public void setProjectValidationBasedOnModelType() {
        Nature nature = getNature();
        if(nature.equals(Nature.CDM)){
            setValidateValue(ProjectValidation.On);
        }
        if(nature.equals(Nature.BP)){
            setValidateValue();
        }
    }
	
}
