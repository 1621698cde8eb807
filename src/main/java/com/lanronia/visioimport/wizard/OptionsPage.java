/*
 * Wizard page that collects a model name, a target location picked from a project tree, and a
 * diagram name for each Visio page before an import runs. createControl builds the widgets, binds
 * a table viewer to the VisioImport so that each exported page is a row, and installs the
 * listeners. Each edit to the name, the tree selection or a diagram name reruns getPageStatus.
 * That status drives both the message line (dialogChanged) and page completion
 * (enablePageComplete). The chosen location is stored in the wizard's shared ProjectRules, which
 * validation then reads back. Diagram name edits are written into each page's "User-Defined Name"
 * property and reported to VisioImport, whose change callbacks refresh the table.
 */
package com.lanronia.visioimport.wizard;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.resources.FileResourceValidator;
import com.lanronia.ui.infrastructure.widgets.ProjectTreeControl;
import com.lanronia.ui.infrastructure.wizard.WizardWithHelpPage;
import com.lanronia.visioimport.core.VisioImport;
import com.lanronia.visioimport.dataprocessor.IVisioDataProcessor;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class OptionsPage extends WizardWithHelpPage {
	/**
	 * Character cap applied to the model name field through setTextLimit.
	 */
	private static final int MAX_LENGTH = 200;

	public static final String TITLE = Messages.getString("OptionsPage.title");
	
	public static final String DESC = "Specify details about the model and diagrams to be created during the import process.";
			
	public static final String COLUMN_PAGE_NAME = "Page Name";

	public static final String COLUMN_DIAGRAM_NAME = "Diagram Name";

	/**
	 * These strings are also the viewer's column properties; CellModifier compares the property it
	 * receives with == against the same constants.
	 */
	private String[] columnNames = { COLUMN_PAGE_NAME, COLUMN_DIAGRAM_NAME };
	
	private VisioImport mVisioImport = null;
	private VisioImportWizard importWizard = null;
	private Text modelNameText;
	private ProjectTreeControl namespaceTree;
	private Table mTable = null;
	private TableViewer tableViewer = null;
	private TextCellEditor mTextCellEditor = null;
	
	/**
	 * Trimmed, so a name made only of spaces counts as empty in getPageStatus.
	 */
	public String getModelNameAsString() {
		return modelNameText.getText().trim();
	}
	
	public void setModelName(String modelName){
		modelNameText.setText(modelName);
	}

	protected OptionsPage(VisioImport vi, VisioImportWizard importWizard) {
		super(TITLE, "com.lanronia.help.HIDD_HELP_VISIO_WIZARD");
		setTitle(TITLE);
		setDescription(DESC);
		// The page starts incomplete; createControl recomputes completion once all widgets exist.
		setPageComplete(false);
		
		mVisioImport = vi;
		
		this.importWizard = importWizard;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		GridData gridData = null;
		GridLayout gridLayout = null;
		
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);

		/* container */
		gridData = new GridData(SWT.FILL, 0, true, false, 4, 0);
		gridData.grabExcessVerticalSpace = true;
		container.setLayoutData(gridData);
		gridLayout = new GridLayout(1, false);
		container.setLayout(gridLayout);
		
		Group groupModelOptions = new Group(container, SWT.SHADOW_ETCHED_IN);
		groupModelOptions.setText("Model options");
		/* groupModelOptions */
		gridData = new GridData(SWT.FILL, 0, true, false, 4, 0);
		groupModelOptions.setLayoutData(gridData);
		gridLayout = new GridLayout(2, false);
		gridLayout.marginTop = 5;
		groupModelOptions.setLayout(gridLayout);
		
		/* label */
		Label modelName = new Label(groupModelOptions, SWT.NONE);
		modelName.setText("Model na&me:");
		/* field */
		modelNameText = new Text(groupModelOptions, SWT.BORDER);
		modelNameText.setTextLimit(MAX_LENGTH);
		GridData pathNameGridData = new GridData(SWT.FILL, 0, true, false, 1, 0);	
		pathNameGridData.widthHint = 100;
		modelNameText.setLayoutData(pathNameGridData);
		// This listener only updates completion; installDialogListeners adds a second listener on
		// the same field that updates the message line.
		modelNameText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				enablePageComplete();
			}
		});	

		// Selecting everything on focus lets typing replace the whole current name.
		modelNameText.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				modelNameText.selectAll();
			}
} );

		
		Label treeLabel = new Label(groupModelOptions, SWT.NONE);
		treeLabel.setText("Select &where to create the model:");
		/* treeLabel */
		gridData = new GridData(SWT.FILL, 0, true, false, 2, 0);
		treeLabel.setLayoutData(gridData);
		namespaceTree = new ProjectTreeControl(groupModelOptions, true);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 0);
		gridData.heightHint = 120;
		namespaceTree.getTree().setLayoutData(gridData);

		Group groupDiagramOptions = new Group(container, SWT.SHADOW_ETCHED_IN);
		groupDiagramOptions.setText("Diagram options");
		/* groupDiagramOptions */
		GridData groupGridData = new GridData(SWT.FILL, 0, true, false, 4, 0);
		groupGridData.grabExcessVerticalSpace = true;
		groupGridData.heightHint = 400;
		groupGridData.verticalIndent = 5;
		groupDiagramOptions.setLayoutData(groupGridData);
		gridLayout = new GridLayout(1, false);
		gridLayout.marginTop = 5;
		groupDiagramOptions.setLayout(gridLayout);
		
		/* label */
		Label tableLabel = new Label(groupDiagramOptions, SWT.NONE);
		tableLabel.setText("For each page in the Visio model, a diagram with the same name will be created. The diagram names can be changed below.");
		gridData = new GridData(SWT.FILL, 0, true, false, 2, 0);
		tableLabel.setLayoutData(gridData);
		// Order matters: the table must exist before createTableViewer wraps it, and both
		// providers must be set before setInput, which asks the content provider for the rows.
		// installDialogListeners needs modelNameText and namespaceTree to exist already.
		createTable(groupDiagramOptions);
		createTableViewer();
		tableViewer.setContentProvider(new TableContectProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setInput(mVisioImport);
		installDialogListeners();
		// The initial tree uses the BP nature; handleTargetModelTypeChange rebuilds it for other
		// natures.
		populateTree(Nature.BP, false);
		enablePageComplete();
	}

	public void setVisible(boolean visible){
		super.setVisible(visible);
		if(visible){
			if(modelNameText != null){
				// Forces keyboard focus into the model name each time the page is shown.
				modelNameText.forceFocus();
			}
		}
	}
	
	/**
	 * Opens the cell editor in the given column for the selected row; with no selection it does
	 * nothing.
	 */
	private void activateEditorAtIndex(int index){
		if(tableViewer != null){
			if(tableViewer.getTable() != null){
				int selectionIndex = tableViewer.getTable().getSelectionIndex();
				// nothing to edit when no row is selected
				if(selectionIndex < 0){
					return;
				}
				Object element = tableViewer.getTable().getItem(selectionIndex).getData();
				GuiThreadRunner.flushEventQueue();
				tableViewer.editElement(element, index);
			}
			else{
				return;
			}
		}
		else{
			return;
		}
	}
	
	private void createTable(Composite parent) {
		// SINGLE means getSelectionIndex refers to the only selected row, and FULL_SELECTION
		// highlights the whole row.
		int style = SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.HIDE_SELECTION | SWT.FULL_SELECTION;
		mTable = new Table(parent, style);
		GridData gridData = new GridData(GridData.FILL_BOTH
				| GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalSpan = 1;
		gridData.verticalIndent = 5;
		mTable.setLayoutData(gridData);
		mTable.setLinesVisible(true);
		mTable.setHeaderVisible(true);
		mTable.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent event){
				// F2 opens the editor on column 1 (Diagram Name), the only column with a cell
				// editor.
				if(event.keyCode == SWT.F2){
					activateEditorAtIndex(1);
				}
			}

			public void keyReleased(KeyEvent event) {
				return;
			}
		});
		TableColumn column = null;
		column = new TableColumn(mTable, SWT.LEFT, 0);
		column.setText(COLUMN_PAGE_NAME);
		column.setWidth(300);
		column = new TableColumn(mTable, SWT.LEFT, 1);
		column.setText(COLUMN_DIAGRAM_NAME);
		column.setWidth(300);
	}

	private void createTableViewer() {
		tableViewer = new TableViewer(mTable);
		// Hash lookup lets tableViewer.update(page, null) find a page's row by element.
		tableViewer.setUseHashlookup(true);
		tableViewer.setColumnProperties(columnNames);
		CellEditor [] editors = new CellEditor[columnNames.length];
		// A null editor leaves Page Name read-only.
		editors[0] = null;			
		mTextCellEditor = new TextCellEditor(mTable);
		editors[1] = mTextCellEditor;
		tableViewer.setCellEditors(editors);
		tableViewer.setCellModifier(new CellModifier());
		tableViewer.setSorter(new OptionsPage.Sorter());
	}
	
	/**
	 * The page is complete only when getPageStatus returns null; isValidModelNameSpecified applies
	 * the same rule.
	 */
	private void enablePageComplete(){
		if(getPageStatus() == null){
			setPageComplete(true);
		}
		else{
			setPageComplete(false);
		}
	}
	
	public ProjectRules getProjectRules(){
		return importWizard.getProjectRules();
	}
	
	public Object getNamespace(){
		return getProjectRules().getProject();
	}
	
	/**
	 * Keeps the project currently held in ProjectRules if it suits the target nature. Otherwise it
	 * falls back to the workspace, stores that in ProjectRules, and refreshes the message and
	 * completion. clear is true when the nature changes, so old tree content is dropped first.
	 */
	private void populateTree(Nature targetModelNature, boolean clear) {
		if (namespaceTree != null) {			
			Object oldNamespace = getNamespace();
			if (clear) {
				namespaceTree.clear();
			}
			if (isCompatibleNature(oldNamespace, targetModelNature)) {
				namespaceTree.setNamespace(oldNamespace);
			} else {
				Workspace work = ProductHelper.getWorkspace();

				namespaceTree.setNamespace(work);
				getProjectRules().setProject(work);
				dialogChanged();
				enablePageComplete();
			}

			// The nature is added after the namespace is set and before the tree is filled.
			namespaceTree.addNature(targetModelNature);
			namespaceTree.populateTree();
		}
	}

	/**
	 * A Workspace always qualifies. An IProject qualifies when it is natureless or has the target
	 * nature, e.g. a BP project for a BP target. Anything else, including null, does not qualify.
	 */
	private boolean isCompatibleNature(Object selectedNamespace, Nature targetModelNature){
		if (selectedNamespace instanceof Workspace) {
			return true;
		}
		else if (selectedNamespace instanceof IProject) {
			IProject project = (IProject)selectedNamespace;
			Nature namespaceNature = project.getNature();
			if(namespaceNature.equals(Nature.NATURELESS) || namespaceNature.equals(targetModelNature)){
				return true;
			}
		}	
		
		return false;
	}
	
	public void installDialogListeners(){
		modelNameText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		// The selected item's data becomes the namespace both in the tree and in ProjectRules, so
		// later validation checks against the new location.
		namespaceTree.getTree().addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				Object data = ((TreeItem)event.item).getData();
				namespaceTree.setNamespace(data);
				getProjectRules().setProject(data);
				dialogChanged();
				enablePageComplete();
			}
		});
	}
	
	/**
	 * A null or empty status restores the plain description; any other status is shown as an
	 * error.
	 */
	private void dialogChanged(){
		String status = getPageStatus();
		if(!StringUtilities.isNullOrEmpty(status)){
			setMessage(status, ERROR);
		}
		else{
			setMessage(DESC);
		}
	}
	
	/**
	 * Returns the first problem found, or null when everything passes. A missing namespace wins
	 * before the name is even read. Name checks run in this order: empty, not unique, then
	 * validateModelName. Only when all of these pass are the diagram names checked.
	 */
	public String getPageStatus(){
		String status = null;
	
		Object namespace = namespaceTree.getNamespace();
		if (namespace == null) {
			status = com.lanronia.ui.infrastructure.dialogs.Messages.getString("NewModelDialog.Error.4");
		} 
		else {
			String name = getModelNameAsString();
			if (name.length() == 0) {
				status = com.lanronia.ui.infrastructure.dialogs.Messages.getString("NewModelDialog.Error.2");
			} 
			else if (!getProjectRules().isUniqueName(name)) {
				status = com.lanronia.ui.infrastructure.dialogs.Messages.getString("NewModelDialog.Error.5");
			} 
			else if (name.length() > 0) {
				status = validateModelName(name);
			} 
			
			if(status == null){
				Vector pages = mVisioImport.exportVisioPages();
				Iterator iter = pages.iterator();
				// Each page's user-defined diagram name must come back unchanged from
				// getValidFileName. Pages without a CSObject or without a user name are skipped,
				// and the first failing page stops the loop.
				while(iter.hasNext()){
					IVisioDataProcessor page = (IVisioDataProcessor) iter.next();
					if(page.getCSObject() != null){
						String userDefName = page.getCSObject().getProperty("User-Defined Name");
						if (!StringUtilities.isNullOrEmpty(userDefName)) {
							String validUserDefName = StringUtilities.getValidFileName(userDefName);
							if (!validUserDefName.equals(userDefName)) {
								status = "Diagram name contains invalid characters.";
								break;
							}
						}
					}
				}
			}
		}
		
		return status;
	}
	
	public boolean isValidModelNameSpecified() {
		if(getPageStatus() == null){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Returns the first error message or null. A name is rejected if getValidFileName alters it,
	 * if it is blank, if it is too long for the project location, if it is a reserved file name,
	 * or if isValidLocation refuses it. The project in ProjectRules must be a FileResource for the
	 * length check's cast.
	 */
	public String validateModelName(String name) {
		String fileName = StringUtilities.getValidFileName(name);
		if (!fileName.equals(name))
			return com.lanronia.ui.infrastructure.dialogs.Messages.getString("NewModelDialog.Error.3");
		
		if (fileName.length() < 1) {
			return "The file name generated from the model name would be blank.";
		} 
		else if (!FileResourceValidator.isValidFilenameLength((FileResource) getProjectRules().getProject(), fileName, true)) {
			return com.lanronia.ui.infrastructure.dialogs.Messages.getString("NewModelDialog.Error.LongFileName");
		} 
		else if (FileSysManip.isReservedFileName(name)) {
			return com.lanronia.ui.infrastructure.dialogs.Messages.getString("FileNameReserved.Error");
		} 
		else {
			getProjectRules().getProject();
		
			if (!getProjectRules().isValidLocation(name))
				return "A folder with this name already exits under the model's owner.";
		}
		
		return null;
	}
	
	public ProjectTreeControl getNamespaceTree(){
		return namespaceTree;
	}
	
	public void setFocusToModelName(){
		modelNameText.setFocus();
	}

	/**
	 * Registers itself as page-change listener on the new input and deregisters from the old one,
	 * so VisioImport notifications reach update and updatePage. The rows are the vector of
	 * exported pages.
	 */
	private class TableContectProvider implements IStructuredContentProvider, IVisioImportDataViewer{
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			if(newInput != null){
				((VisioImport) newInput).addPageChangeListener(this);
			}
			if(oldInput != null){
				((VisioImport) oldInput).removePageChangeListener(this);
			}
		}
		
		public void dispose() {
			mVisioImport.removePageChangeListener(this);
		}
		
		public Object[] getElements(Object parent) {
			Vector pages = mVisioImport.exportVisioPages();	
			return pages.toArray();
		}

		/**
		 * A whole-model change refreshes every row, including labels.
		 */
		public void update(VisioImport visioImport) {
			tableViewer.refresh(true);
		}

		public void updatePage(IVisioDataProcessor page) {
			// A single-page change redraws only that row; null properties means all of its
			// columns.
			tableViewer.update(page, null);
		}
	}
	
	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
		/**
		 * Column 0 shows the page "Name". Column 1 shows the "User-Defined Name" if one is set,
		 * otherwise the page name passed through getValidFileName. A missing page or CSObject
		 * gives "".
		 */
		public String getColumnText(Object element, int columnIndex) {
			
			IVisioDataProcessor page = (IVisioDataProcessor) element;
			String result = "";

			switch (columnIndex) {
			case 0:
				if (page != null && page.getCSObject() != null) {
					result = page.getCSObject().getProperty("Name");
				}
				break;
			case 1:
				if (page != null && page.getCSObject() != null) {
					result = page.getCSObject().getProperty("User-Defined Name");
					if (StringUtilities.isNullOrEmpty(result)) {
						result = page.getCSObject().getProperty("Name");
						result = StringUtilities.getValidFileName(result);
					}
				}
				break;
			}
			
			
			return result;
		}
		
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	}
	
	private class CellModifier implements ICellModifier {
		public CellModifier() {
		}

		/**
		 * Only the Diagram Name column is editable, matched by identity with the constant passed
		 * to setColumnProperties.
		 */
		public boolean canModify(Object element, String property) {
			boolean canModify = false;
		
			if (property == COLUMN_DIAGRAM_NAME)
				canModify = true;			
			
			return canModify;
		}
		
		/**
		 * Gives the editor the same text the label provider shows for column 1, with null turned
		 * into "".
		 */
		public Object getValue(Object element, String property) {
			Object result = null;
			
			if (property == COLUMN_DIAGRAM_NAME) {
				IVisioDataProcessor page = (IVisioDataProcessor) element;
				
				if (page != null && page.getCSObject() != null) {
					
					String userDiagName = page.getCSObject().getProperty("User-Defined Name");
					if (StringUtilities.isNullOrEmpty(userDiagName)) {
						userDiagName = page.getCSObject().getProperty("Name");
						userDiagName = StringUtilities.getValidFileName(userDiagName);
					}
					
					result = userDiagName;
					
					if (result == null)
						result = "";
				}
			}
			return result;
		}
		
		public void modify(Object element, String property, Object value) 
		{
			if (property == COLUMN_DIAGRAM_NAME) {
				// The viewer passes the TableItem here, not the page, so the page is taken from
				// its data.
				TableItem item = (TableItem) element;
				IVisioDataProcessor page = (IVisioDataProcessor) item.getData();
				if (page != null && page.getCSObject() != null) {
					String valueString = (String) value;	
					page.getCSObject().setProperty("User-Defined Name", valueString);
					// pageChanged lets VisioImport notify listeners, which reach updatePage to
					// redraw the row; the status is then revalidated with the new name.
					mVisioImport.pageChanged(page);
					dialogChanged();
					enablePageComplete();
				}
			}
		}
	}
	
	private class Sorter extends ViewerSorter {
		/**
		 * Orders rows by the numeric "pageNumber" property. For example, "2" and "10" give 2 < 10
		 * and return -1, so page 2 comes first, not the string order. A page without a CSObject
		 * compares using an empty string.
		 */
		public int compare(Viewer viewer, Object o1, Object o2) {
			IVisioDataProcessor page1 = (IVisioDataProcessor) o1;
			IVisioDataProcessor page2 = (IVisioDataProcessor) o2;
			
			String str1 = "";
			String str2 = ""; 
			
			if(page1 != null && page1.getCSObject() != null){
				str1 = page1.getCSObject().getProperty("pageNumber");
			}
			
			if(page2 != null && page2.getCSObject() != null){		
				str2 = page2.getCSObject().getProperty("pageNumber");
			}
			
			int pageNum1 = StringUtilities.parseInt(str1);
			int pageNum2 = StringUtilities.parseInt(str2);
			
			if (pageNum1 < pageNum2) { 
				return -1;
			} 
			else if (pageNum1 > pageNum2) {
				return 1;
			} 
			else { 
				return 0;
			}
		}
	}
	
	/**
	 * A change of target model type clears the tree and rebuilds it for the new nature.
	 */
	public void handleTargetModelTypeChange(Nature nature) {
		populateTree(nature, true);
	}
}
