package com.lanronia.edo.ui.wizard;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.Messages;
import com.lanronia.ui.infrastructure.wizard.WizardWithHelpPage;

import java.io.File;
import java.util.List;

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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page allows user to specify source name. If in update mode, the user
 * also selects an existing data source in the workspace.
 */
public class ImportSourcePage extends WizardWithHelpPage
{
	private Label mUpdateWarning; // if update mode, this label displays the
									// warning text
	private Text dataSourceNameText;
	private Button erStudioImportButton;
	private Button metaDataImportButton;
	private Button browseButton;
	private Button deleteOptionButton;
	private Text pathNameText;
	private Label pathNameLabel;
	private Combo dataSourceCombo;

	protected ImportSourcePage()
	{
		super("ImportSource", "com.lanronia.help.HIDD_HELP_EDO_IMPORT_FROM_ERSTUDIO_NEW");
		setTitle("Source Name and Location");
		setDescription("Specify the source of the external data objects and select the data source containing the existing elements to be updated.");
		setPageComplete(false);
	}

	/**
	 * Controls for this wizard page depend on whether or not this wizard is
	 * being invoked in "update" mode. If in "update" mode, name of data source
	 * in workspace must be provided. If not in "update" mode, name of data
	 * source to create in workspace must be provided.
	 */
	@Override
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		GridLayout gridLayout = new GridLayout(4, false);
		gridLayout.verticalSpacing = 12;
		container.setLayout(gridLayout);
		Label padding = null;
		GridData paddingGridData = null;

		if(getImportWizard().isUpdateWizard())
		{
			setHelpId("com.lanronia.help.HIDD_HELP_EDO_IMPORT_FROM_ERSTUDIO_UPDATE");
			pathNameLabel = new Label(container, SWT.NULL);
			pathNameLabel.setText("&Location:");

			pathNameText = new Text(container, SWT.BORDER);
			// The label, this two-column field and the browse button fill the four grid columns.
			GridData pathNameGridData = new GridData(GridData.FILL, SWT.NONE, true, false, 2, 0);
			pathNameGridData.widthHint = 300;
			pathNameText.setLayoutData(pathNameGridData);
			// The default directory is not a .dm1 file, so the page starts incomplete until a
			// diagram path is entered.
			pathNameText.setText(getDefaultDirectory());
			pathNameText.setFocus();

			browseButton = new Button(container, SWT.PUSH);
			browseButton.setText("B&rowse...");

			Label dataSourceNameLabel = new Label(container, SWT.NULL);
			dataSourceNameLabel.setText("&Data source name:");

			dataSourceCombo = new Combo(container, SWT.READ_ONLY | SWT.BORDER);
			// The combo spans three columns after its label to fill the row.
			GridData nameGridData = new GridData(GridData.FILL, SWT.NONE, true, false, 3, 0);
			dataSourceCombo.setLayoutData(nameGridData);
			List<String> nameList = getImportWizard().getDataSourceNames();
			for(String name : nameList)
			{
				dataSourceCombo.add(name);
			}

			deleteOptionButton = new Button(container, SWT.CHECK);
			deleteOptionButton.setText("Delete &objects in model that aren't contained in source file");
			deleteOptionButton.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 4, 0));

			padding = new Label(container, SWT.NONE | SWT.SEPARATOR | SWT.HORIZONTAL);
			paddingGridData = new GridData(GridData.FILL, SWT.NONE, true, false, 4, 0);
			padding.setLayoutData(paddingGridData);

			mUpdateWarning = new Label(container, SWT.WRAP);
			GridData pathWarningGridData = new GridData(GridData.FILL, GridData.FILL, true, true, 4, 0);
			mUpdateWarning.setLayoutData(pathWarningGridData);
			final String warning1 = "NOTE: When updating existing elements, the following things will occur:\r\n\r\n";
			final String warning2 = "- Elements in the data source having corresponding objects in the import are updated with new information.\r\n\r\n";
			final String warning3 = "- Objects in the import without corresponding elements in the data source are added to the data source as new elements.\r\n\r\n";
			mUpdateWarning.setText(new StringBuilder(warning1).append(warning2).append(warning3).toString());
		}
		else
		{
			setDescription("Specify the source of the external data objects and provide a name for the data source to be created.");
			Group groupImportType = new Group(container, SWT.SHADOW_ETCHED_IN);
			groupImportType.setText("Import type");
			GridData groupGridData = new GridData(GridData.FILL, SWT.NONE, true, false, 4, 0);
			groupImportType.setLayoutData(groupGridData);
			GridLayout groupGridLayout = new GridLayout(4, false);
			groupGridLayout.marginLeft = 0;
			groupGridLayout.marginRight = 5;
			groupGridLayout.marginTop = 11;
			groupGridLayout.marginBottom = 7;
			groupImportType.setLayout(groupGridLayout);

			erStudioImportButton = new Button(groupImportType, SWT.RADIO);
			erStudioImportButton.setText("&ER/Studio Data Architect diagram");
			GridData erstudioGridData = new GridData(GridData.FILL, SWT.NONE, true, false, 4, 0);
			erStudioImportButton.setLayoutData(erstudioGridData);
			erStudioImportButton.setSelection(true);

			pathNameLabel = new Label(groupImportType, SWT.NULL);
			pathNameLabel.setText("&Location:");

			pathNameText = new Text(groupImportType, SWT.BORDER);
			GridData pathNameGridData = new GridData(GridData.FILL, SWT.NONE, true, false, 2, 0);
			pathNameGridData.widthHint = 300;
			pathNameText.setLayoutData(pathNameGridData);
			pathNameText.setText(getDefaultDirectory());
			pathNameText.setFocus();

			browseButton = new Button(groupImportType, SWT.PUSH);
			browseButton.setText("B&rowse...");

			metaDataImportButton = new Button(groupImportType, SWT.RADIO);
			metaDataImportButton.setText("&Generic metadata");
			GridData metadataGridData = new GridData(GridData.FILL, SWT.NONE, true, false, 3, 0);
			metaDataImportButton.setLayoutData(metadataGridData);
			// The metadata option is disabled, so the ER/Studio radio stays selected and the path
			// controls stay enabled.
			metaDataImportButton.setEnabled(false);

			padding = new Label(container, SWT.NONE);
			paddingGridData = new GridData(GridData.FILL, SWT.NONE, true, false, 4, 0);
			padding.setLayoutData(paddingGridData);

			Label dataSourceNameLabel = new Label(container, SWT.NULL);
			dataSourceNameLabel.setText("&Data source name:");

			dataSourceNameText = new Text(container, SWT.BORDER);
			GridData nameGridData = new GridData(GridData.FILL, SWT.NONE, true, false, 3, 0);
			dataSourceNameText.setLayoutData(nameGridData);
		}
		// Listeners are installed only after every control of the current mode exists, since they
		// use those fields; the other mode's fields stay null.
		installListeners();
		//Preselect the project combo text if applicable.
		if(dataSourceCombo != null)
		{
			if(getImportWizard().getSelectedProject() != null)
			{
				// A read-only combo only takes text that matches one of its items, so an unknown
				// project name leaves the selection unchanged.
				dataSourceCombo.setText(getImportWizard().getSelectedProject());
			}
			else
			{
				String[] strings = dataSourceCombo.getItems();

				if( strings.length > 0)
				{
					// With no data sources the combo stays blank and the completion check reports
					// that a name is required.
					dataSourceCombo.setText(dataSourceCombo.getItems()[0]);
				}
			}
		}
	}

	/**
	 * Sets up the listeners for various control events on this page.
	 */
	private void installListeners()
	{
		if(!getImportWizard().isUpdateWizard())
		{
			dataSourceNameText.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					// A name change only re-runs the completion check once a path has been typed;
					// with an empty path the page keeps its current state.
					if(pathNameText.getText() != null && pathNameText.getText().length() > 0)
					{
						enablePageComplete();
					}
				}
			});
		}
		else
		{
			deleteOptionButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					// The wizard's delete option is flipped on each click rather than read from
					// the checkbox, so the two agree only while the wizard's option starts false,
					// matching the initially unchecked box.
					getImportWizard().setDeleteOption(!getImportWizard().getDeleteOption());
				}
			});
			
			dataSourceCombo.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					if(pathNameText.getText() != null && pathNameText.getText().length() > 0)
					{
						enablePageComplete();
					}
				}
			});
		}

		pathNameText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				enablePageComplete();
			}
		});

		pathNameText.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				pathNameText.selectAll();
			}

			public void focusLost(FocusEvent e)
			{
				// Losing focus validates with messages enabled, so a wrong extension is reported
				// only here.
				isValidDm1SourcePath(true);
			}
		});

		if(!getImportWizard().isUpdateWizard())
		{
			dataSourceNameText.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e)
				{
					dataSourceNameText.selectAll();
				}
			});

			erStudioImportButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					enableERStudioPathControls(true);
				}
			});

			metaDataImportButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					enableERStudioPathControls(false);
				}
			});
		}

		browseButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				String fullPath = browseDm1Directory();
				if(fullPath != null && fullPath.length() > 0)
				{
					pathNameText.setText(fullPath);
					// Setting the path already fired the completion check; filling in the name
					// afterwards runs it again with the new name.
					setDefaultDataSourceName();
				}
				else if(!isValidDm1SourcePath(true))
				{
					// Reached when the dialog was cancelled and the current path is invalid; the
					// focus handler then selects the field's text.
					pathNameText.setFocus();
				}
			}
		});
	}

	/**
	 * Sets the name of the data source based on the name of the selected file.
	 * In update mode, a data source in the combo whose name matches is
	 * selected instead.
	 */
	private void setDefaultDataSourceName()
	{
		if(isValidDm1SourcePath(false))
		{
			String defaultName = StringUtilities.getFileName(pathNameText.getText());
			if(dataSourceNameText != null)
			{
				// In create mode the name is overwritten whenever a file is browsed, replacing
				// anything typed before.
				dataSourceNameText.setText(defaultName);
			}
			else if(dataSourceCombo != null)
			{
				for(String dataSource : dataSourceCombo.getItems())
				{
					// Matching ignores case and does not stop at the first hit, so when several
					// names match, the last one in the combo wins.
					if(dataSource.equalsIgnoreCase(defaultName))
					{
						dataSourceCombo.setText(dataSource);
					}
				}
			}
		}
	}

	/**
	 * Checks to verify if the page is complete.
	 */
	private void enablePageComplete()
	{
		// Marking the page incomplete first means every early return below leaves it incomplete.
		setPageComplete(false);
		// With focuslost false a wrong extension sets no message, but a missing .dm1 file still
		// reports that it does not exist.
		if(!isValidDm1SourcePath(false))
		{
			return;
		}

		if(getImportWizard().isUpdateWizard())
		{
			if(!"".equals(dataSourceCombo.getText()))
			{
				setErrorMessage(null);
				setPageComplete(true);
			}
			else
			{
				setErrorMessage("Data source name is required.");
			}
		}
		else
		{
			if("".equals(dataSourceNameText.getText()))
			{
				setErrorMessage("Data source name is required.");
			}
			else
			{
				String status = validateName(dataSourceNameText.getText());
				if(status != null)
				{
					setErrorMessage(status);
				}
				else if(!warnDuplicateName())
				{
					setErrorMessage(null);
					setPageComplete(true);
				}
			}
		}
	}

	/**
	 * Checks to verify no data source with the same name exists in the
	 * workspace.
	 * 
	 * @return True if a warning was given; otherwise, returns false.
	 */
	private boolean warnDuplicateName()
	{
		ExternalDataImportWizard wizard = (ExternalDataImportWizard)getWizard();
		// In update mode the name field is null, so a duplicate is never reported there, where an
		// existing data source is chosen on purpose.
		if(dataSourceNameText != null && wizard.doesDataSourceNameExist(dataSourceNameText.getText()))
		{
			setErrorMessage("A data source with this name already exists in the workspace. Please specify a different name.");
			return true;
		}
		setErrorMessage(null);
		return false;
	}

	/**
	 * Enables/disables the controls for path name selection.
	 * 
	 * @param bEnable
	 *            Flag to enable/disable controls.
	 */
	private void enableERStudioPathControls(boolean bEnable)
	{
		pathNameLabel.setEnabled(bEnable);
		pathNameText.setEnabled(bEnable);
		browseButton.setEnabled(bEnable);
	}

	/**
	 * Invokes the file dialog to select the file name to import.
	 * 
	 * @return The file path chosen by the user; otherwise, returns null if
	 *         browsing was cancelled.
	 */
	private String browseDm1Directory()
	{
		String[] filterNames = new String[1], filterExts = new String[1];
		filterExts[0] = new String("*.dm1");
		filterNames[0] = new String("ER/Studio Data Architect Diagram (*.dm1)");

		setErrorMessage(null);
		FileDialog dm1FileDlg = new FileDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);
		dm1FileDlg.setFilterExtensions(filterExts);
		dm1FileDlg.setFilterNames(filterNames);
		dm1FileDlg.setText("Import ER/Studio Data Architect Diagram");
		dm1FileDlg.setFilterPath(getDefaultDirectory());
		// open returns null when the dialog is cancelled.
		return dm1FileDlg.open();
	}

	/**
	 * Checks to see if the supplied source path is a valid DM1 file.
	 * 
	 * @return True if valid DM1 file; otherwise, returns false.
	 */
	private boolean isValidDm1SourcePath(boolean focuslost)
	{
		String fullPath = getFullDm1SourcePath();
		String extension = StringUtilities.getExtension(fullPath);
		// The extension test ignores case, and file existence is checked only for dm1 paths.
		if(extension.equalsIgnoreCase("dm1"))
		{
			if( new File(fullPath).exists())
			{
				return true;
			}
			setErrorMessage("The specified ER/Studio Data Architect diagram file does not exist.");
		}
		else if(focuslost)
		{
			// The initial text is the default directory, so leaving the field untouched shows no
			// extension error on focus loss; any other non-dm1 path does.
			if(!fullPath.equals(getDefaultDirectory()))
			{
				setErrorMessage("The specified file is not an ER/Studio Data Architect diagram file (*.dm1).");
			}
		}
		// A non-dm1 path with focuslost false returns false without touching the error message, so
		// an earlier message stays.
		return false;
	}

	/**
	 * Gets the full path of the file to import.
	 * 
	 * @return File name to import; otherwise, returns blank if the full path
	 *         was not found.
	 */
	public String getFullDm1SourcePath()
	{
		// Never returns null; an empty field yields an empty string.
		String fullPath = "";
		if(pathNameText.getText() != null && pathNameText.getText().length() > 0)
		{
			fullPath = pathNameText.getText();
		}
		return fullPath;
	}

	/**
	 * Determines if import is ER/Studio Data Architect import or a "generic XML
	 * metadata" import.
	 * 
	 * @return True if importing ER/Studio Data Architect diagram; otherwise,
	 *         returns false if somehow this page was initialized while import
	 *         wizard is targeted for "generic metadata" import.
	 */
	public boolean isDm1Import()
	{
		if(erStudioImportButton != null)
		{
			return erStudioImportButton.getSelection();
		}
		// Without the radio button, as in update mode, the import is always treated as a DM1
		// import.
		return true;
	}

	/**
	 * Public accessor for name of data source to create.
	 * 
	 * @return Name of data source - user provided.
	 */
	public String getDataSourceName()
	{
		if(dataSourceNameText != null)
		{
			// The name is trimmed here, while validateName and the duplicate check see the
			// untrimmed text.
			return dataSourceNameText.getText().trim();
		}
		return dataSourceCombo.getText().trim();
	}

	/**
	 * Accessor for import wizard container.
	 * 
	 * @return Import wizard.
	 */
	private ExternalDataImportWizard getImportWizard()
	{
		return (ExternalDataImportWizard)getWizard();
	}

	/**
	 * Retrieves the default directory to start the file dialog from.
	 * 
	 * @return The default directory for the file dialog.
	 */
	private String getDefaultDirectory()
	{
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		String location = store.getString("DM1ImportLocation");
		// An empty preference yields an empty starting path; only a non-empty location is passed
		// through addBackslash.
		if(!location.equalsIgnoreCase(""))
		{
			return FileSysManip.addBackslash(location);
		}
		return location;
	}

	/**
	 * Verifies that the data source name is valid.
	 * 
	 * @param name
	 *            Name to validate.
	 * @return Error status if invalid name; otherwise, returns null if name is
	 *         valid.
	 */
	protected String validateName(String name)
	{
		String fileName = StringUtilities.getValidFileName(name);
		// Any character the sanitizer changes counts as invalid, so a name passes only if
		// getValidFileName returns it unchanged.
		if(!fileName.equals(name))
		{
			return getWorkspaceInvalidCharactersError();
		}
		else if(FileSysManip.isReservedFileName(name))
		{
			return getWorkspaceReservedError();
		}
		return null;
	}

	/**
	 * Error message if the file name contains invalid characters.
	 * 
	 * @return Error message.
	 */
	protected String getWorkspaceInvalidCharactersError()
	{
		return "Data source name contains invalid characters.";
	}

	/**
	 * Error message if the file name is reserved.
	 * 
	 * @return Error message.
	 */
	protected String getWorkspaceReservedError()
	{
		return Messages.getString("FileNameReserved.Error");
	}

}
