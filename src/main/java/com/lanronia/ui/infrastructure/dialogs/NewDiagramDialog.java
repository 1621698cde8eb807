/*
 * Collects the inputs for a new diagram: a name, a free-text description and a target project
 * picked from a filtered tree. createDialogArea builds the widgets, attaches listeners and fills
 * the tree. Every edit or tree click runs dialogChanged, which checks the name, the namespace and
 * the file name in turn, and enables OK only when all of them pass. On OK, handleOkPressed copies
 * the widget values into plain fields before the dialog closes, so getDiagramName, getNamespace
 * and getDescription can be read afterwards. Subclasses adapt it through overridable hooks for
 * extra fields, kind-specific enablement and title text.
 */
package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.dialogs.support.CheckedTreeFilter;
import com.lanronia.ui.infrastructure.dialogs.support.HierarchyTreeContentProvider;
import com.lanronia.ui.infrastructure.dialogs.support.UMFTreeViewer;
import com.lanronia.ui.infrastructure.jface.viewers.ElementTreeLabelProvider;
import com.lanronia.ui.infrastructure.jface.viewers.ElementTreeSorter;
import com.lanronia.ui.infrastructure.resources.FileResourceValidator;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class NewDiagramDialog extends TitleAreaDialog {

    /**
     * Character limit put on the name text boxes, so a typed name can never exceed 200 characters
     * before file-name validation sees it.
     */
    protected static final int MAX_LENGTH = 200;

    /**
     * Always the activity diagram extension, whatever kind is chosen; getDiagramExtension follows
     * diagramKind instead.
     */
    public static final String DIAGRAM_FILE_EXT = DiagramKind.ACTIVITY_DIAGRAM.getExtension();

    /**
     * When either of these is non-null, dialogChanged still computes a status but leaves the
     * message area and the OK button as they are.
     */
    protected NewWorkspaceDialog workspaceDialog;
    protected NewModelDialog modelDialog;

    /**
     * Returned by getNamespaceType; the two-argument constructor sets it to an empty string.
     */
    private String diagramNamespaceType = "Project";
    private String diagramName;
    private String description;
    /**
     * Set to true by handleOkPressed when the check box is ticked, and never set back to false
     * here.
     */
    private boolean isCreateDiagramSelected;
    private DiagramKind diagramKind = DiagramKind.ACTIVITY_DIAGRAM;

    protected Text descriptionText;

    // Composites
    protected Button createDiagramCheckBox;

    // Diagram Group
    private Label diagramNameLabel;
    protected Text diagramNameText;

    private Label diagramKindLabel;
    protected Combo diagramKindCombo;

    // Namespaces Group, for the model/project diagrams to live in
    protected INamespace defaultNamespace;
    /**
     * The null checks on this viewer let dialogChanged, validateDiagramName and handleOkPressed
     * skip namespace handling when no tree has been built.
     */
    private UMFTreeViewer treeViewer;
    /**
     * Data of the last clicked tree item, or the namespace passed to setNamespace; it can be any
     * element the tree shows, so each use tests it with instanceof first.
     */
    private Object selected;

    /**
     * Must be set before the dialog area is created, because populateTree applies these filters
     * only once, while it builds the tree.
     */
    private List<ViewerFilter> additionalFilters;

    /**
     * Constructor for the NewDiagramDialog object
     * 
     * @param parentShell the parent shell
     */
    public NewDiagramDialog(Shell parentShell) {
        super(parentShell);
        setHelpAvailable(true);
        // Adds resizing to the default dialog shell style.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    /**
     * Constructor for the NewDiagramDialog object
     * 
     */
    public NewDiagramDialog() {
        this(null);
    }

    /**
     * Constructor for the NewDiagramDialog object
     * 
     * @param defaultNamespace
     * @param kind
     */
    public NewDiagramDialog(String defaultNamespace, DiagramKind kind) {
        this(null);
        // Beyond the one-argument constructor, this also clears the namespace type and sets the kind.
        diagramNamespaceType = "";
        diagramKind = kind;
    }

    /**
     * This method initializes Dialog's contents
     * 
     * @return the dialog contents
     */
    protected Control createContents(Composite parent) {
        Control contents = super.createContents(parent);
        getShell().setText(Messages.getString("NewDiagramDialog.Shell.Title")); //$NON-NLS-1$

        // set the title bar
        String title = getDialogTitle();
        setTitle(title);

        // set the message
        String msg = getDialogMessage();
        setMessage(msg);

        return contents;
    }

    public String getDialogTitle() {
        return Messages.getString("NewDiagramDialog.Title"); //$NON-NLS-1$
    }

    public String getDialogMessage() {
        return Messages.getString("NewDiagramDialog.Description"); //$NON-NLS-1$
    }

    public void create() {
        super.create();
        // OK starts disabled and only dialogChanged enables it, which runs on the first edit or
        // tree click, so a name must be typed even when a namespace is preselected.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    /**
     * This method initializes Dialog's Composite
     * 
     * @return org.eclipse.swt.widgets.Composite
     */
    protected Control createDialogArea(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginLeft = 5;
        gridLayout.marginRight = 5;
        container.setLayout(gridLayout);

        // The check box is left out of the layout and cannot be changed, but it is selected, so
        // createDiagram returns true and handleOkPressed records the name.
        GridData checkBoxData = new GridData();
        checkBoxData.exclude = true;
        createDiagramCheckBox = new Button(container, SWT.CHECK);
        createDiagramCheckBox.setText(Messages.getString("NewDiagramDialog.Checkbox.Description")); //$NON-NLS-1$
        createDiagramCheckBox.setLayoutData(checkBoxData);
        createDiagramCheckBox.setEnabled(false);
        createDiagramCheckBox.setSelection(true);

        diagramNameLabel = new Label(container, SWT.NONE);
        diagramNameLabel.setText(Messages.getString("NewDiagramDialog.Diagram.Label")); //$NON-NLS-1$

        GridData textBoxData = new GridData(SWT.FILL, SWT.NONE, true, false);
        diagramNameText = new Text(container, SWT.BORDER);
        diagramNameText.setTextLimit(MAX_LENGTH);
        diagramNameText.setLayoutData(textBoxData);

        Label descriptionLabel = new Label(container, SWT.NONE);
        GridData descriptionLabelData = new GridData(SWT.FILL, SWT.TOP, true, true);
        descriptionLabel.setText("&Description:"); //$NON-NLS-1$
        descriptionLabel.setLayoutData(descriptionLabelData);
        descriptionText = new Text(container, SWT.BORDER | SWT.WRAP);
        GridData descriptionTextData = new GridData(SWT.FILL, SWT.FILL, true, true);
        descriptionTextData.heightHint = 50;
        descriptionText.setLayoutData(descriptionTextData);

        Label namespaceLabel = new Label(container, SWT.NONE);
        GridData namespaceLabelData = new GridData(SWT.LEFT, SWT.TOP, false, false);
        namespaceLabel.setText(Messages.getString("NewDiagramDialog.Namespace.Label")); //$NON-NLS-1$
        namespaceLabel.setLayoutData(namespaceLabelData);

        // Size hints give the tree a preferred size of 515 by 100 pixels rather than one set by
        // how many items it holds.
        treeViewer = new UMFTreeViewer(container, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        GridData data = new GridData();
        data.widthHint = 515;
        data.heightHint = 100;
        treeViewer.getTree().setLayoutData(data);

        // These run in this order only after the base widgets exist, because
        // installDialogListeners dereferences diagramNameText, descriptionText and treeViewer.
        createAdditionalFields(container);
        installDialogListeners();
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
        helpSystem.setHelp(getShell(), "com.lanronia.help.HIDD_HELP_CREATE_DIAGRAMS");

        // The tree is filled last; a namespace given to setNamespace before this point becomes its
        // initial selection.
        populateTree();

        return container;
    }

    /**
     * Empty hook called after the tree is created and before listeners are installed; subclasses
     * can add widgets to the single-column container.
     */
    protected void createAdditionalFields(Composite composite) {

    }

    /**
     * Empty hook called at the end of createDiagramGroup with the two-column group.
     */
    protected void createAdditionalFieldsWorkspace(Composite composite) {

    }

    protected void installDialogListeners() {

        // Each change to the name revalidates the whole form.
        diagramNameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        });

        // Selecting everything on focus lets a typed name replace the existing text.
        diagramNameText.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                diagramNameText.selectAll();
            }
        });

        descriptionText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent keyEvent) {
                // Ctrl+Enter in the description accepts the dialog only while OK is enabled, so it
                // goes through the same validation as the button.
                if (keyEvent.character == SWT.CR && (keyEvent.stateMask & SWT.CONTROL) != 0
                        && getButton(IDialogConstants.OK_ID).isEnabled()) {
                    okPressed();
                }
            }

            public void keyReleased(KeyEvent e) {
            }
        });

        treeViewer.getTree().addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The item's data becomes the candidate namespace as it is; dialogChanged decides
                // whether it is a usable namespace.
                selected = ((TreeItem) e.item).getData();
                dialogChanged();
            }
        });

    }

    /**
     * Builds another layout, a two-column group, and points createDiagramCheckBox and
     * diagramNameText at its new widgets, so createDiagram and getDiagramNameAsString then read
     * from this group. Unlike the main area, its check box is not preselected, so createDiagram
     * returns false until it is ticked, and the name label and text start disabled.
     */
    public Group createDiagramGroup(Composite container) {
        Group diagramGroup = new Group(container, SWT.NONE);
        diagramGroup.setText(Messages.getString("NewDiagramDialog.Group.Label")); //$NON-NLS-1$
        diagramGroup.setLayout(new GridLayout(2, false));

        createDiagramCheckBox = new Button(diagramGroup, SWT.CHECK);
        createDiagramCheckBox.setText(Messages.getString("NewDiagramDialog.Checkbox.Description")); //$NON-NLS-1$
        // Spans both grid columns, so the name label and text share the next row.
        createDiagramCheckBox.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 0));
        createDiagramCheckBox.setEnabled(false);

        diagramNameLabel = new Label(diagramGroup, SWT.NONE);
        diagramNameLabel.setText(Messages.getString("NewDiagramDialog.Diagram.Label")); //$NON-NLS-1$
        diagramNameLabel.setEnabled(false);
        diagramNameText = new Text(diagramGroup, SWT.BORDER);
        diagramNameText.setTextLimit(MAX_LENGTH);
        diagramNameText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        diagramNameText.setEnabled(false);
        diagramNameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        });

        // Offers only the activity and conceptual kinds, and the combo is left out of the layout;
        // choosing an item reapplies the kind-specific enablement and revalidates, but does not
        // change diagramKind.
        diagramKindCombo = new Combo(diagramGroup, SWT.BORDER | SWT.READ_ONLY);
        diagramKindCombo.setItems(new String[] {
                DiagramKind.ACTIVITY_DIAGRAM.getString(),
                DiagramKind.CDM_DIAGRAM.getString() });
        GridData gd = new GridData();
        gd.exclude = true;
        diagramKindCombo.setLayoutData(gd);
        diagramKindCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                enableControlsBasedOnDiagramKind(createDiagramCheckBox.getSelection());
                dialogChanged();
            }
        });

        createAdditionalFieldsWorkspace(diagramGroup);

        return diagramGroup;
    }

    /**
     * Empty hook called from setDiagramKind and from the kind combo, with the current check box
     * state.
     */
    protected void enableControlsBasedOnDiagramKind(boolean value) {

    }

    protected void okPressed() {
        // Values are copied before super.okPressed closes the dialog, because the widgets that
        // hold them are disposed along with it.
        handleOkPressed();
        super.okPressed();
    }

    /**
     * Records only what applies: the name only when creation is requested, the namespace only when
     * the selection is a project (otherwise null), and the description only when its text box
     * exists.
     */
    public void handleOkPressed() {
        if (createDiagram()) {
            setCreateDiagramSelected(true);
            setDiagramName(getDiagramNameAsString());
        }
        if (treeViewer != null) {
            if (selected instanceof IProject)
                setNamespace((INamespace) selected);
            else
                setNamespace(null);
        }
        if (descriptionText != null) {
            setDescription(descriptionText.getText());
        }
    }

    /**
     * Returns null when the form is valid, otherwise the first failing message, checked in order:
     * empty name, a selection that is not a namespace, isValidNamespace, then validateDiagramName.
     * For example, a blank name stops at the first check even when no project is selected. A
     * status that is non-null but empty shows the default message yet keeps OK disabled, because
     * only null enables it.
     */
    protected String dialogChanged() {
        String status = null;

        // check diagram name
        String name = getDiagramNameAsString();
        if (name.length() == 0) {
            status = Messages.getString("NewDiagramDialog.Error.2"); //$NON-NLS-1$
        }

        // Both namespace checks run only when a tree exists; without one, a non-empty name goes
        // straight to file-name validation.
        if (status == null && treeViewer != null) {
            if (!(selected instanceof INamespace)) {
                status = getInvalidNamespaceMessage();
            }
        }

        if (status == null && treeViewer != null) {
            if (selected instanceof INamespace) {
                status = isValidNamespace((INamespace) selected);
            } else {
                // Reached only when getInvalidNamespaceMessage returned null for a selection that
                // is not a namespace.
                status = isValidNamespace(null);
            }
        }

        if (status == null && name.length() > 0) {
            status = validateDiagramName(name);
        }

        if (status != null && status.length() > 0) {
            if (workspaceDialog == null && modelDialog == null) {
                setMessage(status, IMessageProvider.ERROR);
            }
        } else {
            if (workspaceDialog == null && modelDialog == null) {
                setMessage(Messages.getString("NewDiagramDialog.Description")); //$NON-NLS-1$
            }
        }
        // When a parent workspace or model dialog is set, this method only returns the status and
        // leaves the OK button alone.
        if (workspaceDialog == null && modelDialog == null) {
            getButton(IDialogConstants.OK_ID).setEnabled((status == null));
        }
        return status;
    }

    /**
     * Runs its checks in order and stops at the first failure. The name must come through
     * file-name sanitizing unchanged and non-empty. When a namespace is selected, the file name
     * must also fit the length limit of that namespace's project. Finally, the name must not be a
     * reserved file name. Returns null when every check passes.
     */
    public String validateDiagramName(String name) {
        String status = null;
        String fileName = StringUtilities.getValidFileName2(name);
        // If sanitizing changes the name in any way, the name is rejected rather than silently
        // altered.
        if (!fileName.equals(name)) {
            status = Messages.getString("NewDiagramDialog.Error.1"); //$NON-NLS-1$
        } else if (fileName.length() < 1) {
            status = "The file name generated from the diagram name would be blank.";
        } else if (treeViewer != null && selected instanceof INamespace
                && !FileResourceValidator.isValidFilenameLength(((INamespace) selected).getProject(), fileName, false)) {
            status = Messages.getString("NewModelDialog.Error.LongFileName"); //$NON-NLS-1$
        } else if (FileSysManip.isReservedFileName(name)) {
            status = Messages.getString("FileNameReserved.Error");
        }
        return status;
    }

    /**
     * return the createDiagramCheckBox field.
     * 
     * @return Button
     */
    public Button getCreateDiagramCheckBox() {
        return createDiagramCheckBox;
    }

    /**
     * Indicates if the Create Diagram check box is selected.
     * 
     * @return <code>true</code> if a diagram is to be created; <code>false</code> otherwise.
     */
    public boolean createDiagram() {
        return createDiagramCheckBox.getSelection();
    }

    /**
     * set the createDiagramCheckBox field.
     * 
     * @param newCreateDiagramCheckBox Button
     */
    public void setCreateDiagramCheckBox(Button newCreateDiagramCheckBox) {
        createDiagramCheckBox = newCreateDiagramCheckBox;
    }

    /**
     * return the diagramNameLabel field.
     * 
     * @return Label
     */
    public Label getDiagramNameLabel() {
        return diagramNameLabel;
    }

    /**
     * Returns the text of the diagram name label.
     * 
     * @return the label text
     */
    public String getDiagramLabelAsString() {
        return diagramNameLabel.getText();
    }

    /**
     * set the diagramNameLabel field.
     * 
     * @param newDiagramNameLabel Label
     */
    public void setDiagramNameLabel(Label newDiagramNameLabel) {
        diagramNameLabel = newDiagramNameLabel;
    }

    /**
     * return the diagramNameText field.
     * 
     * @return Text
     */
    public Text getDiagramNameText() {
        return diagramNameText;
    }

    /**
     * Returns the diagram name as a string
     * 
     * @return a string
     */
    public String getDiagramNameAsString() {
        // Trimmed, so a name made only of spaces counts as empty and leading or trailing spaces
        // never reach the file name.
        return diagramNameText.getText().trim();
    }

    /**
     * set the diagramNameText field.
     * 
     * @param newDiagramNameText Text
     */
    public void setDiagramNameText(Text newDiagramNameText) {
        diagramNameText = newDiagramNameText;
    }

    /**
     * sets if a diagram should be created
     * 
     * @param created <code>true</code> to create a diagram; <code>false</code> otherwise.
     */
    private void setCreateDiagramSelected(boolean created) {
        isCreateDiagramSelected = created;
    }

    /**
     * Indicates if a diagram has been selected for creation.
     * 
     * @return <code>true</code> if a diagram has been selected for creation; <code>false</code> otherwise.
     */
    public boolean isCreateDiagramSelected() {
        return isCreateDiagramSelected;
    }

    /**
     * set the diagramName field.
     * 
     * @param newDiagramName java.lang.String
     */
    private void setDiagramName(String newDiagramName) {
        diagramName = newDiagramName;
    }

    /**
     * Returns the name of the diagram.
     * 
     * @return the name of the diagram
     */
    public String getDiagramName() {
        return diagramName;
    }

    public DiagramKind getDiagramKind() {
        return diagramKind;
    }

    /**
     * Only stores the kind until the check box exists; after that it also reapplies the
     * kind-specific enablement, without revalidating.
     */
    public void setDiagramKind(DiagramKind kind) {
        diagramKind = kind;
        if (createDiagramCheckBox != null) {
            enableControlsBasedOnDiagramKind(createDiagramCheckBox.getSelection());
        }
    }

    public String getNamespaceType() {
        return diagramNamespaceType;
    }

    public String getDiagramExtension() {
        return diagramKind.getExtension();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public INamespace getNamespace() {
        return defaultNamespace;
    }

    /**
     * Also updates selected, so validation and handleOkPressed see this namespace without a tree
     * click; populateTree selects it in the tree when it runs afterwards.
     */
    public void setNamespace(INamespace name) {
        this.defaultNamespace = name;
        this.selected = name;
    }

    public void setAdditionalFilters(List<ViewerFilter> filter) {
        additionalFilters = filter;
    }

    protected void populateTree() {
        if (treeViewer != null) {
            // Content provider, labels, sorting and filters are all set before setInput so the
            // tree is built with them; expandAll then shows every level before the default
            // selection is applied.
            treeViewer.setContentProvider(new HierarchyTreeContentProvider(configureTreeFilter()));
            treeViewer.setLabelProvider(new ElementTreeLabelProvider());
            treeViewer.setSorter(new ElementTreeSorter());
            if (additionalFilters != null) {
                for (ViewerFilter f : additionalFilters)
                    treeViewer.addFilter(f);
            }
            treeViewer.setInput("root");
            treeViewer.expandAll();

            if (defaultNamespace != null) {
                treeViewer.setSelection(new StructuredSelection(defaultNamespace));
            }
        }
    }

    /**
     * Limits the tree to projects of type Project with the business process nature, and adds
     * natureless and conceptual projects only outside the community product level; natureless
     * projects then appear but isValidNamespace rejects them.
     */
    private CheckedTreeFilter configureTreeFilter() {
        CheckedTreeFilter filter = new CheckedTreeFilter();
        filter.addProjectType(ProjectType.Project);
        if (!UIProductLevelValidator.isCommunity())
            filter.addNature(Nature.NATURELESS);
        filter.addNature(Nature.BP);
        if (!UIProductLevelValidator.isCommunity())
            filter.addNature(Nature.CDM);

        return filter;
    }

    /**
     * Returns false here; the generic subclass returns true.
     */
    public boolean displayReferenceObjectProjects() {
        return false;
    }

    public String validateOtherFields() {
        return null;
    }

    /**
     * Returns null when the namespace can hold a diagram of the current kind. Anything that is not
     * a project fails, including null, and so does a natureless project. An activity diagram needs
     * a BP project and a conceptual diagram a CDM project; for example, a CDM project with
     * ACTIVITY_DIAGRAM gets the Business Process message. A kind with no case, such as the generic
     * kind, accepts any project that is not natureless.
     */
    public String isValidNamespace(INamespace namespace) {
        String msg = null;

        if (namespace instanceof IProject) {
            if (((IProject) namespace).getNature() == Nature.NATURELESS) {
                msg = Messages.getString("NewBPDiagramDialog.Error.5");
            } else {
                switch (getDiagramKind()) {
                    case ACTIVITY_DIAGRAM:
                        if (((IProject) namespace).getNature() != Nature.BP)
                            msg = "The target model must be of the same type as the diagram (Business Process).";
                        break;
                    case CDM_DIAGRAM:
                        if (((IProject) namespace).getNature() != Nature.CDM)
                            msg = "The target model must be of the same type as the diagram (Conceptual).";
                        break;
                }
            }
        } else {
            msg = Messages.getString("NewDiagramDialog.Error.5");
        }

        return msg;
    }

    /**
     * Same text that isValidNamespace gives for a natureless project; dialogChanged shows it when
     * the tree selection is not a namespace at all.
     */
    public String getInvalidNamespaceMessage() {
        return Messages.getString("NewBPDiagramDialog.Error.5");
    }

    public void installListeners() {

    }

    public Combo getDiagramKindCombo() {
        return diagramKindCombo;
    }

    public Label getDiagramKindLabel() {
        return diagramKindLabel;
    }

}
