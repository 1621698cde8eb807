package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.xml.XMLManip;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.support.CheckedTreeFilter;
import com.lanronia.ui.infrastructure.dialogs.support.HierarchyTreeContentProvider;
import com.lanronia.ui.infrastructure.dialogs.support.TreeViewerHelper;
import com.lanronia.ui.infrastructure.events.VersionHelper;
import com.lanronia.ui.infrastructure.events.WorkspaceUpgradeHandler;
import com.lanronia.ui.infrastructure.jface.viewers.ElementTreeLabelProvider;
import com.lanronia.ui.infrastructure.jface.viewers.ElementTreeSorter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.osgi.framework.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A class that represents all of the behaviors for the Project and Workspace
 * upgrade dialog.
 */
public class ProjectUpgradeDialog extends TitleAreaDialog {

	// The root of the tree onto which items will be rendered
	private Object root;
	
	// The workspace in which the upgrade task will be performed
	private Workspace workspace;
	
	// The custom tree viewer in which all of the tasks will be rendered
	private ProjectUpgradeTreeViewer treeViewer;
	
	// The button used to control the backup functionality
	private Button createBackup;
	
	// The label used to indicate where the backup file loation starts
	private Label backupDirLabel;
	
	// Where backup will be placed
	private Text backupDirText;
	
	// The button used to acquire a backup destination
	private Button backupDirButton;
	
	// The flag used to indicate whether or not a backup can be executed
	private boolean doCreateBackup = false;
	
	// The value of the backup directory stored for retrieval after the dialog has closed
	private String backupDirectory;

	// Store the expander so that we can force a scroll refresh
	private Composite expander;
	
	/**
	 * Creates a new instance of <code>ProjectUpgradeDialog</code>.
	 * 
	 * @param parentShell - the shell within which this dialog will be created
	 * @param root - the root of the tree where the upgrades will take place
	 */
	public ProjectUpgradeDialog(Shell parentShell, Object root) {
		super(parentShell);
		
		setHelpAvailable(true);
		
		// Resizable so the user can enlarge the window to see a long project tree.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		
		this.root = root;
		
		// Must run after root is assigned, because the workspace choice depends on the type of
		// root.
		setWorkspace();
	}

	/**
	 * Conditionally assigns the workspace instance for the scenario where
	 * the workspace needs to be upgraded. Note, the upgrade handler cannot
	 * be invoked on a non-workspace.
	 */
	private void setWorkspace() {
		// A workspace root is used directly. For any other root the product workspace is used, so
		// location lookups and owned-project lookups still have a workspace to query.
		if (root instanceof Workspace) {
			workspace = (Workspace) root;
		} else {
			workspace = ProductHelper.getWorkspace();
		}
	}

	/**
	 * Attempts to obtain the version of the file from which these tables are rendered.
	 * If the current selection is only a project, then get the specific project file
	 * version.
	 * 
	 * @return the version of the file being upgraded by this dialog.
	 */
	private Version getFileVersion() {
		Version version = null;
		
		// A project root reports its own file version. Every other root falls back to the
		// workspace file version.
		if (this.root instanceof IProject) {
			IProject project = (IProject) this.root;
			
			version = project.getFileVersion();
		} else {
			version = this.workspace.getFileVersion();
		}
		
		return version;
	}
	
	@Override
	protected Control createContents(Composite parent) {
		// The title area exists only after the base class builds the contents, so setTitle and
		// setMessage must follow this call.
		Control control = super.createContents(parent);
		
		getShell().setText(Messages.getString("ProjectUpgradeDialog.Text"));	//$NON-NLS-1$
		
		String location = workspace.getLocation();
		
		String filename = FileSysManip.getFileNameAndExtension(location);
		
		// The title always names the workspace file, even when root is a single project.
		setTitle(Messages.getString("ProjectUpgradeDialog.Title")+" '"+filename+"'");	//$NON-NLS-1$	//$NON-NLS-2$	//$NON-NLS-3$
		setMessage(Messages.getString("ProjectUpgradeDialog.Message"));	//$NON-NLS-1$
		
		return control;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The expander is the dialog shell itself, so forceScrollRefresh resizes the whole window.
		expander = getShell();
		
		// topLevel - need to do grid layout
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginLeft = 5;
		gridLayout.marginRight = 5;
		container.setLayout(gridLayout);

		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		container.setLayoutData(gridData);
		
		Label updateLabel = new Label(container, SWT.NONE);
		gridData = new GridData();
		gridData.verticalIndent = 5;
		updateLabel.setLayoutData(gridData);
		updateLabel.setText(Messages.getString("ProductUpgradeDialog.TaskText"));	//$NON-NLS-1$

		final FormToolkit toolkit = new FormToolkit(container.getDisplay());
		container.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
		// The toolkit takes the dialog's widget background so the form section matches the
		// surrounding dialog.
		Color color = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		toolkit.setBackground(color);
		
		final Section section = toolkit.createSection(container, 2306);
		section.setLayout(new GridLayout(1, false));
		GridData sectionData = new GridData(GridData.FILL, SWT.NONE, true, false);
		sectionData.verticalIndent = 5;
		section.setLayoutData(sectionData);
		section.setTitleBarGradientBackground(color);
		section.setText(Messages.getString("ProductUpgradeDialog.ExpanderText"));	//$NON-NLS-1$
		/**
		 * Invoked whenever the expander changes state for forcing the scroll bar
		 * to update.
		 */
		section.addExpansionListener(new ExpansionAdapter() {			
			public void expansionStateChanged(ExpansionEvent e) {
				forceScrollRefresh(section.isExpanded());
			}
		});
		
		Composite sectionClient = toolkit.createComposite(section);
		sectionClient.setLayout(new GridLayout(1, false));
		GridData sectionClientData = new GridData(GridData.FILL, SWT.NONE, true, false);
		sectionClient.setLayoutData(sectionClientData);

		Label label = new Label(sectionClient, SWT.NONE);
		// The task text is computed once, when the dialog area is built, from the file version at
		// that moment.
		determineTaskText(label);
		
		// The client composite must be a child of the section before it is set as the section's
		// client.
		section.setClient(sectionClient);
		
		Label divider = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		divider.setLayoutData(gridData);

		Label descLabel = new Label(container, SWT.WRAP);
		gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		gridData.verticalIndent = 8;
		descLabel.setLayoutData(gridData);
		String projectText = Messages.getString("ProductUpgradeDialog.ProjectText");	//$NON-NLS-1$
		descLabel.setText(projectText);		
		
		Label descLabel2 = new Label(container, SWT.WRAP);
		gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		gridData.verticalIndent = 8;
		descLabel2.setLayoutData(gridData);
		String projectText3 = Messages.getString("ProductUpgradeDialog.ProjectText3");	//$NON-NLS-1$
		descLabel2.setText(projectText3);		
		
		// The tree fills and grabs the spare vertical space, so resizing the dialog mostly grows
		// the tree.
		treeViewer = new ProjectUpgradeTreeViewer(container);
		GridData treeDataGrid = new GridData(GridData.FILL, GridData.FILL, true, true);
		treeDataGrid.verticalIndent = 5;
		treeViewer.getTree().setLayoutData(treeDataGrid);
		
		divider = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		gridData.verticalIndent = 8;
		divider.setLayoutData(gridData);
		
		createBackup = new Button(container, SWT.CHECK);
		gridData = new GridData();
		gridData.verticalIndent = 5;
		createBackup.setLayoutData(gridData);
		createBackup.setText(Messages.getString("ProductUpgradeDialog.BackupText"));	//$NON-NLS-1$
		// The backup option starts selected. populateBackupDir relies on this to prefill the path,
		// and the backup widgets start enabled to match.
		createBackup.setSelection(true);

		Composite backupDirContainer = new Composite(container, SWT.NONE);
		backupDirContainer.setLayout(new GridLayout(3, false));
		GridData containerData = new GridData(GridData.FILL, SWT.NONE, true, false);
		// Indented to sit under the check box and pulled 5 pixels up toward it.
		containerData.horizontalIndent = 11;
		containerData.verticalIndent = -5;
		backupDirContainer.setLayoutData(containerData);
		backupDirLabel = new Label(backupDirContainer, SWT.NONE);
		backupDirLabel.setText(Messages.getString("ProductUpgradeDialog.FileLocationText"));	//$NON-NLS-1$
		
		backupDirText = new Text(backupDirContainer, SWT.BORDER);
		// Only the text field grabs horizontal space; the label and Browse button keep their
		// natural width.
		gridData = new GridData(GridData.FILL, SWT.NONE, true, true);
		gridData.verticalAlignment = SWT.CENTER;
		backupDirText.setLayoutData(gridData);
		
		backupDirButton = new Button(backupDirContainer, SWT.NONE);
		backupDirButton.setText(Messages.getString("ProductUpgradeDialog.BrowseText"));	//$NON-NLS-1$
				
		// populate the tree with the workspace as the root
		populateTree();
		
		// initialize the backup dir with the full path of the current workspace
		populateBackupDir();
		
		// Listeners are installed after the tree and the backup path are filled, so the initial
		// setText calls do not trigger the modify listener.
		installDialogListeners();
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_WORKSPACE_UPGRADE_DIALOG"); //$NON-NLS-1$

		return container;
	}
	
	protected void enableBackupButtons() {
		// The label, text field and Browse button always follow the backup check box state.
		if (createBackup.getSelection()) {
			backupDirLabel.setEnabled(true);
			backupDirText.setEnabled(true);
			backupDirButton.setEnabled(true);
		} else {
			backupDirLabel.setEnabled(false);
			backupDirText.setEnabled(false);
			backupDirButton.setEnabled(false);
		}
	}
	
	/**
	 * Calculates the upgrades for the root element and populates the task label
	 * accordingly.
	 * 
	 * @param taskLabel - the label used to indicate what updates will be applied
	 */
	private void determineTaskText(Label taskLabel) {
		ProjectUpgradeTaskManager mgr = new ProjectUpgradeTaskManager();
		
		ProjectUpgradeVersionCalculator calculator = new ProjectUpgradeVersionCalculator(getFileVersion());
		
		// Each task id appears once. A later version that reuses an id replaces the description
		// but keeps the first position.
		Map<String, String> tasks = mgr.populateTasksForUpgrades(calculator.getUpgradeVersions());
		
		String text = ""; //$NON-NLS-1$

		// Build a string of each description for each change the upgrade will apply
		for (String id : tasks.keySet()) {
			// Each description ends with its own line break, so the label text has a trailing
			// newline. An empty map leaves the label blank.
			text += tasks.get(id) + "\r\n"; //$NON-NLS-1$
		}
		
		taskLabel.setText(text);
	}
	
	/**
	 * Opens a directory dialog so the user can choose the directory in which
	 * the backed up workspace file will be created.
	 * 
	 * @return the path which should be considered the backup location, or
	 *         <code>null</code> if the dialog was cancelled
	 */
	protected String directoryButtonPressed() {
		DirectoryDialog newDlg = new DirectoryDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);
		
		newDlg.setMessage("Select the folder where the backup workspace file will be created.");
		
		// Returns null when the user cancels.
		return newDlg.open();
	}
	
	protected Point getInitialSize() {
		// This is a fixed starting size; the shell is resizable afterwards.
		return new Point(525, 500);
	}

	private void populateTree() {
		treeViewer.setContentProvider(new ProjectUpgradeTreeContentProvider(configureTreeFilter()));
		treeViewer.setLabelProvider(new ElementTreeLabelProvider());
		treeViewer.setSorter(new ElementTreeSorter());

		// The input value is ignored, because getElements returns the dialog root instead.
		treeViewer.setInput("root");  // this value is irrelevant //$NON-NLS-1$
		
		// Must do this step for the full tree to be rendered
		treeViewer.expandAll();
		
		// Select all items for this tree viewer
		treeViewer.setAllChecked(true);
		
		// Select the first item if there is one and set focus on the tree
		TreeViewerHelper.setTopItem(treeViewer);
	}

	/**
	 * Acquires the path of the workspace file used to initialize the backup
	 * directory text box. A preset when the dialog loads would be the
	 * directory containing this file.
	 */
	private void populateBackupDir() {
		// Checked: the path is the directory holding the workspace file. Unchecked: the path is
		// cleared. Re-checking the box overwrites any path the user typed.
		if (createBackup.getSelection()) {
			String location = workspace.getLocation();
			
			String backupPath = FileSysManip.getPath(location);
			
			backupDirText.setText(backupPath);	
		} else {
			backupDirText.setText(""); //$NON-NLS-1$
		}
	}
	
	/**
	 * Creates the filter configuration used to show only project type items.
	 * 
	 * @return the filter which will be applied to only show project type items
	 */
	private CheckedTreeFilter configureTreeFilter() {
		CheckedTreeFilter filter = new CheckedTreeFilter();
		
		// Only Project, Design Center and External Data Objects project types are shown
		filter.addProjectType(ProjectType.Project);
		filter.addProjectType(ProjectType.DesignCenter);
		filter.addProjectType(ProjectType.ExternalDataObjects);
		
		// Add all natures of the project type to this filter
		for (Nature nature : Nature.values()) {
			// Every nature is added, so natures never narrow what the project-type filter allows.
			filter.addNature(nature);
		}
		
		return filter;
	}
	
	private void installDialogListeners() {
		treeViewer.getTree().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Recomputed on every tree selection event, including check toggles. OK stays
				// enabled only while at least one element is checked.
				if (treeViewer.getCheckedElements().length == 0) {
					getButton(OK).setEnabled(false);
				} else {
					getButton(OK).setEnabled(true);
				}
			}
		});
		
		createBackup.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableBackupButtons();
				populateBackupDir();
				if (!createBackup.getSelection()) {
					// Turning the backup off shows a warning. Turning it back on restores the
					// normal message.
					setMessage(Messages.getString("ProductUpgradeDialog.ClearBackupText"), IMessageProvider.WARNING); //$NON-NLS-1$
				} else {
					setMessage(Messages.getString("ProjectUpgradeDialog.Message")); //$NON-NLS-1$
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		backupDirText.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Selecting all on focus means typing replaces the whole path.
				backupDirText.selectAll();
			}
		});
		
		backupDirText.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				// Any edit clears a previous warning or error, such as the one from
				// createDirectory.
				setErrorMessage(null);
				setMessage(Messages.getString("ProjectUpgradeDialog.Message")); //$NON-NLS-1$
			}
		});
		
		backupDirButton.addSelectionListener(new SelectionAdapter() {

			/**
			 * Once we get the user indication of a new directory, assign it to the
			 * text field.
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				String dir = directoryButtonPressed();
				
				// On cancel the current path is kept.
				if (dir != null) {
					backupDirText.setText(dir);
				}
			}
		});
	}
	
	@Override
	protected void okPressed() {
	    // This runs before handleOkPressed. If the directory cannot be created, the dialog stays
	    // open and the exempt IDs are left untouched.
	    if (!createDirectory()) {	// Make sure we can create backup directory
	    	return;
	    }
	    
		handleOkPressed();
		
		// Closes the dialog. The widgets are gone after this, so the results must already be
		// copied into fields.
		super.okPressed();
	}
	
	/**
	 * This value should be stored so it can be used by the upgrade handler to
	 * determine which items will be excluded from the upgrade.
	 */
	public void handleOkPressed() {
		WorkspaceUpgradeHandler handler = InfrastructurePlugin.getWorkspaceUpgradeHandler();
		
		// Without a handler no exemptions are recorded, but the backup choice below is still
		// captured.
		if (handler != null) {
			// Cleared first so that exemptions from an earlier upgrade run do not carry over.
			handler.clearExemptIDs();
			
			Object[] unchecked = TreeViewerHelper.getUncheckedElements(treeViewer);
			
			for (Object object : unchecked) {
				// Only tree items whose data is a FileResource contribute an ID. Anything else
				// unchecked is ignored.
				if (object instanceof TreeItem) {
					Object data = ((TreeItem) object).getData();
					if(data instanceof FileResource) {
						FileResource resource = (FileResource) data;
						
						handler.addToExemptIDs(resource.getUniqueId());
					}
				} 
			}
		}
		
		// Assign the flag used to indicate whether or not a backup is to be executed
		if (createBackup.getSelection()) {
			doCreateBackup = true;
			// Copied now because getBackupDirectory is read after the text widget is disposed.
			backupDirectory = backupDirText.getText();
		}
	}
	
	private boolean createDirectory() {
		// Create the backup directory if it does not exist yet
	    if (createBackup.getSelection()) {
		    File dir = new File(backupDirText.getText());
		    // An existing path is accepted as is. mkdirs also creates missing parents. An empty
		    // path does not exist and cannot be created, so it ends in the error below.
		    if (!dir.exists() && !dir.mkdirs()) {
		    	setErrorMessage("Unable to create directory structure "+backupDirText.getText());
		    	return false;
		    }
	    }
		
	    return true;
	}
	
	/**
	 * Returns <code>true</code> if a backup is to be created based on
	 * the state of the "Backup" check box.
	 * 
	 * @return an indication of whether or not to backup the workspace
	 */
	public boolean createBackup() {
		return doCreateBackup;
	}
	
	/**
	 * Determines whether the given version is excluded from full upgrade
	 * processing.
	 * 
	 * @param version - the version to test
	 * @return <code>true</code> if the version is an ignorable upgrade type
	 */
	public boolean isIgnoredUpgradeVersion(Version version) {
		// Only the ignored list is used here, so the calculator's version does not matter.
		ProjectUpgradeVersionCalculator calculator = new ProjectUpgradeVersionCalculator();
		
		List<Version> ignoredVersions = calculator.getIgnoredVersions();
		
		// Matching uses Version equality, so major, minor, micro and qualifier must all be equal.
		if (ignoredVersions.contains(version)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * A class that defines valid content behaviors for the hierarchy trees
	 * used in the project and workspace upgrade dialog.
	 */
	private class ProjectUpgradeTreeContentProvider extends HierarchyTreeContentProvider {
		
		/**
		 * Creates a new instance of <code>ProjectUpgradeTreeContentProvider</code>.
		 * 
		 * @param filter
		 */
		public ProjectUpgradeTreeContentProvider(CheckedTreeFilter filter) {
			// The provider shares the dialog's workspace and the project-type filter.
			super(filter, workspace);
		}
		
		@Override
		public Object[] getElements(Object inputElement) {
			List list = new ArrayList();
			
			// There is always exactly one top-level element, the workspace or the project root.
			if (root instanceof Workspace) {
				list.add(workspace);
			} else {
				list.add(root);
			}
			
			return list.toArray();
		}

		@Override
		public boolean hasChildren(Object element) {
			// Every node reports children so it shows an expander. getChildren may still return an
			// empty array.
			return true;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object[] getChildren(Object parentElement) {
			List allList = new ArrayList();
			
			// If the workspace is selected, iterate through the top level projects and return only
			// those project types that are included in the valid upgrades filter
			if (parentElement instanceof Workspace) {
				Workspace w = (Workspace)parentElement;				
				List<? extends IProject> topProjects = w.getProjects();
				
				List filtered = getFilterChildren(topProjects);
				
				allList.addAll(filtered);
			}
			
			// If a project is selected, iterate through any of its owned projects and return only
			// those project types that are included in the valid upgrades filter
			if (parentElement instanceof IProject) {
				IProject parentProject = (IProject) parentElement;
				
				List<? extends IProject> projects = workspace.getProjectsOwnedBy(parentProject);
				
				List filtered = getFilterChildren(projects);
				
				allList.addAll(filtered);
			}
			
			return allList.toArray();
		}
		
	}

	/**
	 * A class that defines valid behaviors for the hierarchy trees (checked) 
	 * used in the project and workspace upgrade dialog.
	 */
	private class ProjectUpgradeTreeViewer extends ContainerCheckedTreeViewer {

		/**
		 * Creates a new instance of <code>ProjectUpgradeTreeViewer</code>.
		 * 
		 * @param parent
		 */
		public ProjectUpgradeTreeViewer(Composite parent) {
			super(parent);
		}
			
		/**
		 * Intercepts the behaviors for selecting objects in the project
		 * upgrade tree and provides a "Nature Guard" such that specific
		 * behaviors cannot be performed.
		 * <p>
		 * For instance, Reference Objects or External Data Objects projects
		 * cannot be excluded from upgrading within workspace.
		 */
		@Override
		protected void handleSelect(SelectionEvent event) {
			
			// Any selection first clears an earlier guard warning.
			setMessage(Messages.getString("ProjectUpgradeDialog.Message")); //$NON-NLS-1$
			
			// Only wish to have nature check logic invoked if an item is checked
			if (event.detail == SWT.CHECK) {
				TreeItem item = (TreeItem) event.item;
				Object object = item.getData();
				
				ProjectRules rules = new ProjectRules();
				rules.setProject(object);
				
				if (rules.isReferenceObjectProject()) {
					setMessage("The Reference Objects project cannot be excluded from the upgrade process.", IMessageProvider.WARNING); //$NON-NLS-1$
					// SWT has already toggled the item, so flipping it again restores the previous
					// state. Returning skips the base-class check propagation.
					setChecked(object, !getChecked(object));
					return;
				}
				
				if (rules.isEdoProject()) {
					setMessage("The External Data Objects project cannot be excluded from the upgrade process.", IMessageProvider.WARNING); //$NON-NLS-1$
					setChecked(object, !getChecked(object));
					return;
				}
				
				// if data source check box has been selected - allow check as datasources only push down
				if (rules.isEdoDataSource()) {
					// The toggle stands, but returning here skips the base-class propagation to
					// parent and child items and the check-state notification.
					return;				
				}
			}
			
			super.handleSelect(event);
		}
	}
	
	/**
	 * Provides project upgrade specific tasks for each upgrade
	 * type, encompassing all version upgrades.
	 */
	private class ProjectUpgradeTaskManager {
		
		private Document document;
		
		/**
		 * Acquires the lazily instantiated dom document used to process
		 * xml task content.
		 * 
		 * @return the lazily instantiated dom document
		 */
		private Document getDocument() {
			if (document == null) {
				// The resource is resolved relative to the InfrastructurePlugin package. It is
				// parsed at most once per manager instance.
				InputStream stream = InfrastructurePlugin.class.getResourceAsStream("ProjectUpgradeDetails.xml");
				
				document = XMLManip.getDOMDocumentFromStream(stream);
			}
			
			return document;
		}
		
		/**
		 * Obtains a dom node that represents the version number as found in the task
		 * file.
		 * 
		 * @param version - the version to be assessed
		 * @return the node containing task definitions
		 */
		private Node getVersionNode(Version version) {
			// Matches a Version element at any depth by its id. For example, version 1.2.0 gives
			// the query //Version[@id='1.2.0'], since an empty qualifier is omitted from toString.
			String query = "//Version[@id='"+version.toString()+"']"; //$NON-NLS-1$ //$NON-NLS-2$
			return XMLManip.selectSingleNode(getDocument(), query);
		}
		
		/**
		 * Parses all of the task nodes for each of the specific upgrade
		 * versions passed via the upgrade list.
		 * 
		 * @param upgrades - the tasks to render for the upgrades specified
		 * @return the parsed tasks
		 */
		public Map<String, String> populateTasksForUpgrades(List<Version> upgrades) {
			Map<String, String> tasks = new LinkedHashMap<String, String>();
			
			// For each upgrade, acquire the tasks to be executed
			for (Version ver : upgrades) {
				Node node = getVersionNode(ver);
				
				// Versions with no entry in the file add no tasks.
				if (node == null) {
					continue;
				}
				
				NodeList list = XMLManip.selectNodes(node, "Task");

				if (list == null) {
					continue;
				}
				
				// Add the tasks to the terminating map
				for (int i=0;i<list.getLength();i++) {
					Node n = list.item(i);
					
					// Every Task element must carry an id attribute; otherwise getNamedItem
					// returns null and this line throws.
					tasks.put(n.getAttributes().getNamedItem("id").getNodeValue(), n.getTextContent());
				}
			}
			
			return tasks;
		}
	}

	/**
	 * Calculates all of the applicable upgrade versions for
	 * either the file version passed-in to this class, or the currently
	 * defined software version (when no file version is given).
	 */
	private class ProjectUpgradeVersionCalculator {

		private Version fileVersion;
		private List<Version> previousVersions;
		private List<Version> ignoredVersions;
		
		/**
		 * Creates a new instance of this class for the given version number.
		 * 
		 * @param version - the version being assessed for upgrades.
		 */
		public ProjectUpgradeVersionCalculator(Version version) {
			this.fileVersion = version;
			
			initialize();
		}
		
		/**
		 * Creates a new instance of this class for the software
		 * version number.
		 */
		public ProjectUpgradeVersionCalculator() {
			// Defaults to the running product version.
			this.fileVersion = ProductHelper.getProduct().getProductVersion();
			
			initialize();
		}
		
		/**
		 * Acquires the upgrades to be applied.
		 * 
		 * @return the upgrades that will occur
		 */
		public List<Version> getUpgradeVersions()
		{
			List<Version> upgradeVersions = new ArrayList<Version>();
			
			// For each previous version, if the file version is "less than"
			// that version, we must mark the "next" upgrade version for update
			for(Version ver : previousVersions){
				// Strictly less: a previous version equal to the file version is skipped. For
				// example, file 2.0 with previous versions 1.5, 2.0 and 2.5 yields 2.5, followed
				// by the product version.
				if (fileVersion.compareTo(ver) < 0) {
					upgradeVersions.add(ver);
				}
			}
			
			// Add the current product version as part of this upgrade
			upgradeVersions.add(ProductHelper.getProduct().getProductVersion());
			
			return upgradeVersions;
		}
		
		/**
		 * Acquires the list of versions excluded from full upgrade processing.
		 * 
		 * @return the list of versions excluded from full upgrade processing
		 */
		public List<Version> getIgnoredVersions() {
			return ignoredVersions;
		}

		/**
		 * Populates the previous and ignored versions from the version helper.
		 */
		private void initialize() {
			previousVersions = VersionHelper.getPreviousVersions();
			
			ignoredVersions = VersionHelper.getIgnoredVersions();
		}
	}

	/**
	 * Acquires the directory used to store the working copy of
	 * the workspace file that will be backed up.
	 * 
	 * @return the path where the backup directory will be used
	 */
	public String getBackupDirectory() {
		return backupDirectory;
	}
	
	/**
	 * Invoking this facilitates the composite to update itself. Note this
	 * function should only be invoked if the expander has a means within
	 * the container which can force scrolling.
	 * 
	 * @param expanded - whether or not the expander has been manipulated to show it's content
	 */
	protected void forceScrollRefresh(boolean expanded) {
		// Store size of shell
		Point p = expander.getSize();
		
		// Change the height to force the scroll bar to update
		if (!expanded) {
			// Collapsing shrinks the shell by 75 pixels and expanding grows it by 75, so a
			// collapse followed by an expand returns the original height.
			p.y -= 75;
		} else {
			p.y += 75;
		}
		
		expander.setSize(p);
	}
}
