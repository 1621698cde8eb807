/*
 * Builds the first page of the Visio import wizard, which collects a Visio file path and the
 * nature of the model to create. createControl lays out the widgets and then calls
 * installListeners. Path edits, radio changes and tree selections all lead to enablePageComplete,
 * which uses isValidVisioSourcePath to set the page's error message and completeness. Leaving the
 * path field validates with focuslost set to true, so wrong-extension messages appear only then.
 * The optional primary and secondary namespace trees write each selection back into the wizard's
 * ProjectRules. Callers read the results through getFullVisioSourcePath and getTargetModelType.
 */
package com.lanronia.visioimport.wizard;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class ImportSourcePage extends WizardWithHelpPage
{
	private Label pathLabel;
	private Text pathName;
	private Button browseButton;
	private Button bpButton, cdmButton;
	/**
	 * When true, createControl also builds the two namespace trees. Otherwise those fields stay
	 * null, which is why populateTree and installListeners check them for null.
	 */
	private boolean testCompareMerge = false;
	private VisioImportWizard importWizard = null;

	protected ImportSourcePage(VisioImportWizard importWizard)
	{
		super("ImportSource", "com.lanronia.help.HIDD_HELP_VISIO_WIZARD");
		setTitle("Import a Microsoft Visio Model into ER/Studio Business Architect");
		setDescription("Specify the location of the Visio model to be imported into ER/Studio Business Architect and select the type of model to be created.");

		// The page starts incomplete, so the wizard cannot advance until enablePageComplete
		// confirms a valid existing file.
		setPageComplete(false);
		this.importWizard = importWizard;
	}

	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		// The grid has four columns. Row one holds the label, the path text spanning two columns
		// and the browse button. Row two holds the model type label and the two radio buttons.
		GridLayout gridLayout = new GridLayout(4, false);
		gridLayout.marginTop = 25;
		gridLayout.verticalSpacing = 12;
		gridLayout.horizontalSpacing = 10;
		container.setLayout(gridLayout);

		pathLabel = new Label(container, SWT.NONE);
		pathLabel.setText("&Location:");
		GridData pathLabelGridData = new GridData();
		pathLabelGridData.verticalIndent = -2;
		pathLabel.setLayoutData(pathLabelGridData);

		pathName = new Text(container, SWT.BORDER);
		GridData pathNameGridData = new GridData(SWT.FILL, SWT.NONE, true, false, 2, 0);
		pathNameGridData.widthHint = 300;
		pathName.setLayoutData(pathNameGridData);
		// The field is prefilled with the default directory. On focus loss, isValidVisioSourcePath
		// returns false without an error message while the text still equals this value.
		pathName.setText(getDefaultImportDirectory());

		browseButton = new Button(container, SWT.PUSH);
		browseButton.setText("B&rowse...");
		GridData browseButtonGridData = new GridData();
		browseButtonGridData.verticalIndent = -2;
		browseButton.setLayoutData(browseButtonGridData);


		// Model Type selection
		Label modelTypeLabel = new Label(container, SWT.NONE);
		modelTypeLabel.setText("Model type:");

		// Business Process
		bpButton = new Button(container, SWT.RADIO);
		bpButton.setText("&Business Process");
		// Each radio carries its Nature as widget data, so getTargetModelType can return it with a
		// cast and no mapping.
		bpButton.setData(Nature.BP);
		bpButton.setSelection(true);

		// CDM
		cdmButton = new Button(container, SWT.RADIO);
		cdmButton.setText("&Conceptual");
		cdmButton.setData(Nature.CDM);

		if (testCompareMerge)
		{
			GridData gridData = null;
			priNamespaceTree = new ProjectTreeControl(container, true);
			gridData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 0);
			gridData.heightHint = 120;
			priNamespaceTree.getTree().setLayoutData(gridData);
					
			secNamespaceTree = new ProjectTreeControl(container, true);
			gridData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 0);
			gridData.heightHint = 120;
			secNamespaceTree.getTree().setLayoutData(gridData);		
	
			populateTree();			
		}

		// Listeners are installed after the optional trees exist, so the null checks inside
		// installListeners see them when testCompareMerge is true.
		installListeners();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// pathName is null if the page is shown before createControl has run.
		if (visible && pathName != null) {
			pathName.forceFocus();
		}
	}

	private ProjectTreeControl priNamespaceTree;
	private ProjectTreeControl secNamespaceTree;


public ProjectTreeControl getPriNamespaceTree() {
	return priNamespaceTree;
}



public ProjectTreeControl getSecNamespaceTree() {
	return secNamespaceTree;
}


public ProjectRules getPriProjectRules() {
	// Delegates to the wizard, so the importWizard passed to the constructor must not be null.
	return importWizard.getPriProjectRules();
}



public ProjectRules getSecProjectRules() {
	return importWizard.getSecProjectRules();
}


public Object getPriNamespace() {
	return getPriProjectRules().getProject(); 
}


public Object getSecNamespace() {
	return getSecProjectRules().getProject(); 
}


// Populates the primary/secondary namespace trees
private void populateTree()
{
    if( priNamespaceTree != null)
    {
    	// Each tree is rooted at its rules' current project and limited to the CDM nature before
    	// it is filled.
    	priNamespaceTree.setNamespace(getPriNamespace());  	
		priNamespaceTree.addNature(Nature.CDM); 
    	priNamespaceTree.populateTree();
    }
    
    if( secNamespaceTree != null)
    {
    	secNamespaceTree.setNamespace(getSecNamespace());
    	secNamespaceTree.addNature(Nature.CDM); 
    	secNamespaceTree.populateTree();
    }
}



	private void installListeners()
	{
		pathName.addFocusListener(new FocusAdapter(){

			@Override
			public void focusGained(FocusEvent e)
			{
				// Selecting all text on focus lets new typing replace the whole path.
				pathName.selectAll();
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				// The return value is ignored here. The call only sets or clears the error
				// message; completeness is left to the modify listener.
				isValidVisioSourcePath(true);
			}
			});


		pathName.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e)
			{
				// The modify listener validates with focuslost false, so wrong-extension messages
				// do not appear while the user is typing. A missing file with a .vsd or .vdx
				// ending still gets its message, because that branch ignores the flag.
				enablePageComplete();
			}
			});

		browseButton.addSelectionListener(new SelectionAdapter()
		{

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				String fullPath = browseVisioFile();

				// FileDialog.open returns null on cancel. Setting the text fires the modify
				// listener, which updates completeness. On cancel, the current text is rechecked
				// and focus returns to it if invalid.
				if (fullPath != null && fullPath.length() > 0)
					pathName.setText(fullPath);
				else if (!isValidVisioSourcePath(true))
				{
					pathName.setFocus();
				}
			}
		});


		if( priNamespaceTree != null)
		{
		   priNamespaceTree.getTree().addListener(SWT.Selection, new Listener() 
		   {
		   	   public void handleEvent(Event event) 
			   {
			   		// The selected item's data becomes both the tree's namespace and the project
			   		// held in the matching ProjectRules.
			   		Object data = ((TreeItem)event.item).getData();
        	        priNamespaceTree.setNamespace(data);
		   		
		   		    // Update the Project Rules
			        getPriProjectRules().setProject(data);	
			        enablePageComplete();
		   	   }

		   });
		}

		   if( secNamespaceTree != null)
		   {
			   secNamespaceTree.getTree().addListener(SWT.Selection, new Listener() 
			   {
			   	   public void handleEvent(Event event) 
				   {
			   		Object data = ((TreeItem)event.item).getData();	   
	        	        secNamespaceTree.setNamespace(data);
			   		
			   		    // Update the Project Rules
				        getSecProjectRules().setProject(data);	
				        enablePageComplete();
			   	   }

			    });
		   }

		// Radio buttons
		bpButton.addSelectionListener(new SelectionAdapter()
		{	@Override
			public void widgetSelected(SelectionEvent e)
			{	
				enablePageComplete();
			};
		});

		cdmButton.addSelectionListener(new SelectionAdapter()
		{	@Override
			public void widgetSelected(SelectionEvent e)
			{	
				enablePageComplete();
			};
		});
	}

	private void enablePageComplete()
	{
		if (!isValidVisioSourcePath(false))
		{
			setPageComplete(false);
			return;
		}
		
		// A stale error is cleared before the product check, so only the edition message can
		// remain.
		setErrorMessage(null);  
		// Community edition users may not target a conceptual model. The path is valid, but the
		// page stays incomplete.
		if (UIProductLevelValidator.isCommunity() && cdmButton.getSelection()) {
			setErrorMessage(UIProductLevelValidator.getErrorMessageForDialogs());  
			setPageComplete(false);
			return;
		}
		
		setPageComplete(true);
	}

	private String browseVisioFile()
	{
		// The two arrays are parallel: index 0 is .vsd and index 1 is .vdx.
		String[] filterNames = new String[2];
		String[] filterExts = new String[2];
		filterExts[0] = new String("*.vsd");
		filterNames[0] = new String("Drawing (*.vsd)");
		filterExts[1] = new String("*.vdx");
		filterNames[1] = new String("XML Drawing (*.vdx)");
		setErrorMessage(null);

		// Display.getCurrent is non-null only on the UI thread, which is where this listener runs.
		FileDialog dm1FileDlg = new FileDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);
		dm1FileDlg.setFilterExtensions(filterExts);
		dm1FileDlg.setFilterNames(filterNames);
		dm1FileDlg.setText("Import Microsoft Visio Model");
		dm1FileDlg.setFilterPath(getDefaultImportDirectory());
		return dm1FileDlg.open();
	}

	// On Focus lost, if the path is empty or unchanged it will not display an error.
	private boolean isValidVisioSourcePath(boolean focuslost)
	{
		String fullPath = getFullVisioSourcePath();

		// For example, "C:\m.vsd" has length 8, and its last 4 characters ".vsd" match. A bare
		// ".vsd" of length 4 falls into the else branch.
		int nExtLength = 4;

		if (fullPath.length() > nExtLength)
		{
			// Get the file extension.
			String extension = fullPath.substring(fullPath.length() - nExtLength);

			if (	extension.compareToIgnoreCase(".vsd") == 0 ||
				    extension.compareToIgnoreCase(".vdx") == 0	)
			{
				File f = new File(fullPath);
				if (f.exists())
				{
					setErrorMessage(null);  // Success! Clear any possible cached error message.
					return true;
				}
				else
					setErrorMessage("The specified file does not exist.");
			}
			else if (focuslost)
			{
                if (fullPath.equals(getDefaultImportDirectory()))
                        return false;
				setErrorMessage("The specified file is not a Visio file (*.vsd;*.vdx ).");
			}
		}
		else if (focuslost && fullPath.length() > 0)
			setErrorMessage("The specified file is not a Visio file (*.vsd;*.vdx ).");

		return false;
	}

	public String getFullVisioSourcePath()
	{
		String fullPath = "";
		// Returns an empty string rather than null when the field is empty.
		if (pathName.getText() != null && pathName.getText().length() > 0) fullPath = pathName.getText();
		return fullPath;
	}

	private static String getDefaultImportDirectory()
	{
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		String location = store.getString("VisioImportLocation");

		// An empty preference leaves the field blank. Otherwise the location is passed through
		// FileSysManip.addBackslash.
		if (!location.equalsIgnoreCase(""))
			return FileSysManip.addBackslash(location);
		else
			return location;
	}

	public Nature getTargetModelType() {
		// The radios are exclusive, so BP is returned whenever CDM is not selected.
		if (cdmButton.getSelection()) return (Nature) cdmButton.getData();                         
		return (Nature) bpButton.getData();
	}
	
	@Override
	public boolean isCurrentPage() {
		// Any exception from the base check is reported as "not current" instead of being thrown.
		try {
			return super.isCurrentPage();
		} catch (Exception e) {
			return false;
		}
	}

}
