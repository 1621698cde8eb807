/*
 * Builds a title-area dialog that asks for a new workspace name and directory, prefilled from the
 * current workspace and the directory history, and shows a gray preview of the resulting .exw
 * path. Every edit to either field runs the validation chain, which shows the first error as the
 * dialog message and enables OK only when there is none. OK reruns the same checks and, if they
 * pass, stores the trimmed name and directory in a PEDataWorkspace. The caller reads that data
 * through getPEData and compares it with the location captured at open time through
 * isSameLocation.
 */
package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.properties.support.IPEDataWorkspace;
import com.lanronia.ui.infrastructure.properties.support.PEDataWorkspace;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;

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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class SaveAsWorkspaceDialog extends WorkspaceDialog
{
	private Label					workspaceNameLabel;
	private Text					workspaceName;
	private Label					workspaceDirectoryLabel;
	private Combo					workspaceDirectory;
	private Button					browseButton;
	private Label					staticLocationText;
	/**
	 * Stays null until OK passes validation; getPEData and isSameLocation read it afterwards.
	 */
	private IPEDataWorkspace		workspacePEData = null;
	/**
	 * Workspace location captured when the dialog area is built; isSameLocation compares against
	 * it.
	 */
	private String					oldWorkspaceDir;
	
	/**
	 * Upper bound on the preview path length, checked last in workspaceDialogChanged.
	 */
	private static final int MAX_LENGTH = 250;
	private static final Color INFORMATIONAL_TEXT_COLOR = ColorConstants.gray;

	
	public SaveAsWorkspaceDialog(Shell parentShell)
	{
		super(parentShell);
		// Turns off the help button that the WorkspaceDialog constructor enabled.
		super.setHelpAvailable(false);
	}

	@Override
	public void create()
	{
		super.create();
	}

	@Override
	protected Control createContents(Composite parent)
	{
		// Title and message are set after super.createContents, because the title area they write
		// into exists only once it returns.
		Control contents = super.createContents(parent);
		getShell().setText(Messages.getString("SaveAsWorkspaceDialog.Shell.Title"));
		setTitle(Messages.getString("SaveAsWorkspaceDialog.Title"));
		setMessage(Messages.getString("SaveAsWorkspaceDialog.Description"));
		return contents;
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		// Three columns: each label, then either a field spanning two columns or the combo plus
		// Browse, then the preview rows.
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginLeft = 5;
		gridLayout.marginRight = 5;
		container.setLayout(gridLayout);
		
		workspaceNameLabel = new Label(container, SWT.NONE);
		workspaceNameLabel.setText(Messages.getString("SaveAsWorkspaceDialog.Workspace.Label"));
		workspaceName = new Text(container, SWT.BORDER);
		workspaceName.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, SWT.NONE));
		
		workspaceDirectoryLabel = new Label(container, SWT.NONE);
		workspaceDirectoryLabel.setText(Messages.getString("SaveAsWorkspaceDialog.Workspace.Directory.Label"));
		GridData directoryGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		directoryGridData.widthHint = 300;
		directoryGridData.verticalIndent = 2;
		workspaceDirectory = new Combo(container, SWT.BORDER | SWT.DROP_DOWN);
		workspaceDirectory.setLayoutData(directoryGridData);

		browseButton = new Button(container, SWT.NONE);
		browseButton.setText(Messages.getString("Workspace.browse"));	
			
		Label staticLocationLabel = new Label(container, SWT.NONE);
		staticLocationLabel.setText(Messages.getString("SaveAsWorkspaceDialog.StaticLocation.Label"));
		staticLocationLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 3, SWT.NONE));
		staticLocationLabel.setForeground(INFORMATIONAL_TEXT_COLOR);
		GridData staticTextData = new GridData(SWT.FILL, SWT.NONE, true, false, 256, 2);
		staticTextData.heightHint = 30;
		staticLocationText = new Label(container, SWT.WRAP);
		staticLocationText.setLayoutData(staticTextData);
		staticLocationText.setForeground(INFORMATIONAL_TEXT_COLOR);
		
		ICoreProduct product = ProductRetriever.retrieveProduct();
		Workspace workspace = product.getWorkspaceManager().getWorkspace();
		// The fields are filled before installListeners runs, so these setText calls trigger no
		// validation; validation calls getButton(OK_ID), and JFace creates the button bar only
		// after createDialogArea returns.
		workspaceName.setText(workspace.getName());
		workspaceName.setFocus();
		// With an empty history the combo stays blank, so the first edit reports the directory as
		// required.
		setWorkspaceDirectoryHistory();
		buildStaticLocation();
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_CREATE_WORKSPACE");			

		installListeners();		
		oldWorkspaceDir = workspace.getLocation();
		return container;
	}
		
	protected void installListeners()
	{
		workspaceName.addModifyListener(new ModifyListener() 
		{
			@Override
			public void modifyText(ModifyEvent e) 
			{
				dialogChanged();
			}
		});
		
		workspaceName.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				workspaceName.selectAll();
			}
			
			@Override
			public void focusLost(FocusEvent e)
			{
			}
		});
		
		workspaceDirectory.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
		});
		
		
		browseButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				String fullPath = showNewWorkspaceDialog();
				// A cancelled directory chooser returns null, which leaves the combo unchanged.
				if(fullPath != null && fullPath.length() > 0)
					workspaceDirectory.setText(fullPath);
			}
		});
		
		
	}	
	
	public void dialogChanged()
	{
		String status = null;
				
		// Both branches pass the status on to updateDialogStatus; a null status clears the error
		// and enables OK.
		status = workspaceDialogChanged();
		if(status != null)
		{
			updateDialogStatus(status);
			return;
		}
		updateDialogStatus(null);
	}
	
	protected String workspaceDialogChanged()
	{
		String status = null;
		// Checks run in order and stop at the first failure: empty name, empty directory, invalid
		// name, location, then preview length. Emptiness tests the raw text, so a name of only
		// spaces passes here and reaches validateName trimmed to an empty string.
		if (workspaceName.getText().length() == 0)
			status = Messages.getString("SaveAsWorkspaceDialog.NameRequired");
		else if (workspaceDirectory.getText().length() == 0)
			status = Messages.getString("SaveAsWorkspaceDialog.DirectoryRequired");
		else if(workspaceName.getText().length() > 0)
		{
			status = validateName(workspaceName.getText().trim());
			if((status == null) && (workspaceDirectory.getText().length() > 0))
			{
				status = validateWorkspaceLocation();
			}

			// validateWorkspaceLocation has just rebuilt the preview, so this length is current;
			// e.g. a 240-character directory already ending in a backslash plus name Proj gives
			// 240 + 4 + 9 = 253, over 250.
			if((status == null) && (staticLocationText.getText().length() > MAX_LENGTH))
				status = Messages.getString("SaveAsWorkspaceDialog.PathExceedsMaxLength"); 
		}
		// Rebuilt even when a check failed, so the preview follows every keystroke.
		buildStaticLocation();
		
		return status;
	}
		
	private void setWorkspaceDirectoryHistory()
	{
		List<String> history = WorkspaceTools.getWorkspaceDirectoryHistory();
		for(String directory : history)
			workspaceDirectory.add(directory);
		// Preselects the first history entry.
		if(workspaceDirectory.getItemCount() > 0)
			workspaceDirectory.setText(workspaceDirectory.getItem(0));
	}
	
	public void updateDialogStatus(String status)
	{
		// A null status clears the error message and re-enables OK; any text disables it.
		setMessage(status, IMessageProvider.ERROR);
		getButton(IDialogConstants.OK_ID).setEnabled(status == null);
	}
	
	public String showNewWorkspaceDialog()
	{
		DirectoryDialog newDlg = new DirectoryDialog(Display.getCurrent().getActiveShell(),
				SWT.OPEN);
		// The chooser opens at the directory currently typed, trimmed.
		newDlg.setFilterPath(getWorkspaceDirectory());
		newDlg.setMessage(Messages.getString("SaveAsWorkspaceDialog.Directory.Choice"));
		return newDlg.open();		
	}
	
	public String getPreferredDirectory()
	{
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		// IPreferenceStore returns an empty string when the key has no value.
		return store.getString("UserPreferredWorkspaceDirectory");
	}

	private void buildStaticLocation()
	{
		String name = getWorkspaceName();
		String directory = getWorkspaceDirectory();
		// The preview is the directory, the name, a backslash, the name again and .exw: C:\Work
		// and Proj give C:\Work\Proj\Proj.exw when addBackslash supplies the separator. An empty
		// name leaves just the directory; an empty directory gives Proj\Proj.exw.
		String namePlusExt = (name.length() == 0) ? name : "\\" + name  + ".exw";
		String temp = (directory.length() == 0) ? directory : FileSysManip.addBackslash(directory);
		String s = temp  + name + namePlusExt;
		staticLocationText.setText(s);
	}
	
	@Override
	protected void okPressed()
	{
		// The dialog closes only when handleOkPressed accepts the input; otherwise it stays open
		// showing the error.
		if(handleOkPressed())
			super.okPressed();
	}
	
	@Override
	protected String validateWorkspaceLocation()
	{
		// Refreshes the preview first so the comparison below uses the current fields.
		buildStaticLocation();
		ICoreProduct coreProduct  = ProductHelper.getProduct();
		WorkspaceManager manager = coreProduct.getWorkspaceManager();
		Workspace workspace = manager.getWorkspace();
		
		String currentLocation = workspace.getLocation();
		String newLocation = staticLocationText.getText();
		// Saving to the path the workspace already has is accepted without the base checks, which
		// could otherwise find this workspace's own .exw file and report a conflict.
		if(currentLocation.equals(newLocation))
			return null;

		return super.validateWorkspaceLocation();
	}
	
	private boolean handleOkPressed()
	{
		// Refreshes the preview; OK proceeds only when every check passes.
		String status = workspaceDialogChanged();
		if(status != null)
		{
			updateDialogStatus(status);
			return false;
		}
		
		//Save off information so the parent can update the workspace.
		workspacePEData = new PEDataWorkspace(null);
		// Name and directory are stored trimmed and separately, not as the preview path.
		workspacePEData.setName(getWorkspaceName());
		workspacePEData.setLocation(getWorkspaceDirectory());
		return true;
	}
	
	@Override
	public String getWorkspaceName()
	{
		// Trimmed, so surrounding spaces never reach validation or the stored data.
		return workspaceName.getText().trim();
	}
	
	@Override
	public String getWorkspaceDirectory()
	{
		return workspaceDirectory.getText().trim();
	}

	public IPEDataWorkspace getPEData()
	{
		// Null unless OK succeeded.
		return workspacePEData;
	}

	public boolean isSameLocation()
	{
		// Rebuilds the path from the stored data the same way buildStaticLocation does and
		// compares it with the location read when the dialog opened; call it only after OK
		// succeeded, because workspacePEData is null before that.
		String name = ((PEDataWorkspace)workspacePEData).getName();
		String directory = ((PEDataWorkspace)workspacePEData).getLocation();
		String namePlusExt = (name.length() == 0) ? name : "\\" + name + ".exw";
		String temp = (directory.length() == 0) ? directory : FileSysManip.addBackslash(directory);
		String newLocation = temp  + name + namePlusExt;
		
		if (newLocation.equals(oldWorkspaceDir))
			return true;
		
		return false;
	}
}
