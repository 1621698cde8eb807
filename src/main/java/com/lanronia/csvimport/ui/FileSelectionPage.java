/*
 * Wizard page where the user picks an import type from one radio button per CSVType, enters or
 * browses for a CSV path, and says whether the first line is a header. Each radio change and each
 * edit of the path revalidates the pair through the wizard's shared CSVImport, which sets the
 * error message and the page's completion. Pressing Next resets the shared CSVImport and fills it
 * from this page's controls; calculateNextPage then picks the next page, and it may validate
 * headers or load the file. createControl must finish first, because that is where the listeners
 * and the shared import data are set up.
 */
package com.lanronia.csvimport.ui;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.csvimport.core.CSVImport;
import com.lanronia.csvimport.core.CSVType;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.IWizardPage;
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The FileSelectionPage is responsible for collecting the basic information 
 * about the CSV file being imported. It does this through accepting the import
 * file path and name, as well as the type of import to be performed. 
 */
public class FileSelectionPage extends CSVImportWizardPage
{
    /**
     * Buttons used to select import object type.
     */
    private List<Button> typeButtons = new ArrayList<Button>();

    /**
     * Label that represents the import file text box.
     */
    private Label importFileLabel;

    /**
     * Text box used to set the import file path and name.
     */
    private Text importFileText;

    /**
     * Button used to open a file browsing dialog to select the import file.
     */
    private Button browseButton;
    
    /**
     * Starts checked; its state is copied into CSVImport.setIncludeHeader only when Next is
     * pressed.
     */
    private Button firstLineIsHeader;

	/**
	 * The importData.
	 */
	private CSVImport importData;

    /**
     * The defaultType.
     */
    private CSVType defaultType = CSVType.BusinessElement;
    	
	protected FileSelectionPage() 
	{
		// calculateNextPage finds the other pages by page name, so page names must stay unique;
		// the second argument is the help context id.
		super("FileSelection", "com.lanronia.help.HIDD_HELP_IMPORT_OF_CSV_FILE");
		
		setTitle(Messages.getString("FileSelectionPage.1")); //$NON-NLS-1$
		setDescription(Messages.getString("FileSelectionPage.2")); //$NON-NLS-1$

		// Starts incomplete, so Next stays disabled until enablePageComplete accepts the type and
		// file.
		setPageComplete(false);
	}
	
    @Override
    public void createControl(Composite parent)
    {
        // ---------------------------------------
        // overall container
        // ---------------------------------------
        
        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        
        container.setLayout(new GridLayout(1, false));
        
        // ---------------------------------------
        // accessible types section
        // ---------------------------------------

        buildAvailableTypes(container);
        
        // ---------------------------------------
        // file selection section
        // ---------------------------------------

        Composite groupComposite = new Composite(container, SWT.NONE);
        
        GridLayout groupLayout = new GridLayout(1, false);
        groupComposite.setLayout(groupLayout);
        groupComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        Group group = new Group(groupComposite, SWT.NONE);
        group.setLayout(new GridLayout(1, false));
        group.setText(Messages.getString("FileSelectionPage.10")); //$NON-NLS-1$
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        Composite composite = new Composite(group, SWT.NONE);
        GridLayout gridLayout = new GridLayout(3, false);
        gridLayout.marginLeft = -4;
        composite.setLayout(gridLayout);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        
        importFileLabel = new Label(composite, SWT.NONE);
        importFileLabel.setText(Messages.getString("FileSelectionPage.3")); //$NON-NLS-1$
        
        GridData directoryGridData = new GridData(SWT.FILL, SWT.NONE, true, false);

        importFileText = new Text(composite, SWT.BORDER);
        importFileText.setLayoutData(directoryGridData);
		// The text is set before installListeners runs, so this prefill triggers no validation
		// while importData is still null.
		importFileText.setText(this.getDefaultDirectory());

        browseButton = new Button(composite, SWT.NONE);
        browseButton.setText(Messages.getString("FileSelectionPage.4")); //$NON-NLS-1$
       
        Composite composite2 = new Composite(group, SWT.NONE);
        
        firstLineIsHeader = new Button(composite2, SWT.CHECK);
        firstLineIsHeader.setText("First line in file is &header");
        firstLineIsHeader.setSelection(true);
        
        gridLayout = new GridLayout(1, false);
        gridLayout.marginLeft = -4;
        composite2.setLayout(gridLayout);
        composite2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	
        // Must run after the text box and browse button exist, since it attaches listeners to
        // both.
        installListeners();

		// Assigned after the listeners are installed; those listeners only fire on later user
		// input, by which time this is set.
		importData = getMyWizard().getCSVImport();
		
		// Button.setSelection sends no selection event, so the page stays incomplete until the
		// user edits the path or clicks a radio.
		enableDefaultButton();
    }
    
    private void enableDefaultButton()
    {
        for (Button button : typeButtons)
        {
            // Each button's data holds its CSVType, set in createButtons; if defaultType is null
            // or has no match, no button starts selected.
            CSVType buttonType = (CSVType)button.getData();
            if (buttonType == defaultType) {
                button.setSelection(true);
                break;
            }
        }
    }

    private void buildAvailableTypes(Composite container)
    {
        Composite composite = new Composite(container, SWT.NONE);
        GridLayout gridLayout = new GridLayout(1, false);
        composite.setLayout(gridLayout);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        Group group = new Group(composite, SWT.NONE);
        group.setLayout(gridLayout);
        group.setText(Messages.getString("FileSelectionPage.5")); //$NON-NLS-1$
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        // ---------------------------------------
        // button composite
        // ---------------------------------------

        Composite typeComposite = new Composite(group, SWT.NONE);
        GridLayout typeLayout = new GridLayout(1, false);
        typeLayout.marginTop = -9;
        
        // ---------------------------------------
        // add buttons
        // ---------------------------------------

        createButtons(group);
        
        typeComposite.setLayout(typeLayout);
	}

    private void createButtons(Group group)
    {
        // Radio buttons in one group are mutually exclusive, and they appear in the order of
        // CSVType.asList.
        for (CSVType type : CSVType.asList())
        {
            // create and style button
            Button button = new Button(group, SWT.RADIO);
            button.setText(type.getDisplayString());
            button.setData(type);
            // SWT notifies both the newly selected and the deselected radio, so validation may run
            // twice per click; each run reads the current selection.
            button.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    enablePageComplete();
                }
            });

            // store button
            typeButtons.add(button);
        }
		
	}

	private void installListeners()
	{
		importFileText.addFocusListener(new FocusAdapter() 
        {
            public void focusGained(FocusEvent e) 
            {
            	// Selecting the whole path on focus lets typing replace it.
            	importFileText.selectAll();
            }
        });
		
        importFileText.addModifyListener(new ModifyListener() 
        {
            public void modifyText(ModifyEvent e) 
            {
            	// Runs on every keystroke and also when the browse button calls setText.
            	enablePageComplete();
            }
        });

        browseButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                String fullPath = browseForImportFile();
                // FileDialog.open returns null on cancel, which leaves the current path unchanged.
                if (fullPath != null && fullPath.length() > 0)
                {
                	importFileText.setText(fullPath);
                }
            }
        });
	}

	private String browseForImportFile()
	{
		String[] filterNames = new String[1];
		String[] filterExts = new String[1];

		filterExts[0] = new String("*.csv");//$NON-NLS-1$
		filterNames[0] = new String("Comma Separated Values (*.csv)");//$NON-NLS-1$

		FileDialog fileDlg = new FileDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);
		fileDlg.setFilterExtensions(filterExts);
		fileDlg.setFilterNames(filterNames);
		fileDlg.setText(Messages.getString("FileSelectionPage.8")); //$NON-NLS-1$

		// The dialog opens in the preferred import directory, or with an empty filter path if none
		// is set.
		fileDlg.setFilterPath(getDefaultDirectory());

		return fileDlg.open();
	}

	private String getDefaultDirectory()
	{
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		// IPreferenceStore.getString returns an empty string when the key is unset.
		String location = store.getString("CSVImportLocation"); //$NON-NLS-1$
		if(!location.equalsIgnoreCase("")) //$NON-NLS-1$
			return FileSysManip.addBackslash(location);
		
		// An empty location is returned unchanged, so the text box starts blank.
		return location;
	}

	private void enablePageComplete() 
    {
		// Cleared first so that a selection which is now valid shows no stale error.
		setErrorMessage(null);

    	// A null result means valid, otherwise it is the error text; the type is null when no
    	// radio is selected.
    	String msg = importData.validateFileSelection(getSelectedType(), getImportFile());

    	if(msg == null)
    	{
			setPageComplete(true);
    	}
    	else
    	{
    		setErrorMessage(msg);
    		setPageComplete(false);
    	}
    }
	
    public boolean canFlipToNextPage()
    {
        // Overrides the default, which would also call getNextPage; that call clears the shared
        // import and may load the file, so this avoids it on every button update.
        return isPageComplete();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizardPage#getNextPage()
     */
    public IWizardPage getNextPage()
    {
    	// Without a wizard there is no shared import to fill.
    	if(getWizard() == null)
    		return null;

    	// Clearing first drops state from an earlier pass, such as after Back and then Next again.
    	// Type, file, namespace, model selection type and header flag are set before
    	// calculateNextPage reads them.
    	importData.clear();
    	importData.setType(getSelectedType());
    	importData.setFilename(getImportFile());
    	importData.setNamespace(null);
    	importData.setModelSelectionType(ModelSelectionPage.ModelSelectionType.CMBusinessEntity);
    	importData.setIncludeHeader(firstLineIsHeader.getSelection());
    	
    	// May return the validation page on bad headers, a selection page, or this page itself
    	// when loadData fails.
    	CSVImportWizardPage nextPage = calculateNextPage();
    	// Resets the flag so the chosen page rebuilds from the freshly filled import data.
    	if (nextPage != null) nextPage.setPopulated(false);
		return nextPage;
    }

    private String getImportFile()
    {
    	return importFileText.getText();
    }
    
    private CSVType getSelectedType()
    {
        // Returns the first checked button's type; radio grouping allows at most one.
        for(Button button : typeButtons)
        {
            if(button.getSelection())
            {
                return (CSVType) button.getData();
            }
        }
        
        return null;
    }

	/**
	 * @return Returns the defaultType.
	 */
	public CSVType getDefaultType() {
		return defaultType;
	}

	/**
	 * @param defaultType The defaultType to set.
	 */
	public void setDefaultType(CSVType defaultType) {
		this.defaultType = defaultType;
	}    
}
