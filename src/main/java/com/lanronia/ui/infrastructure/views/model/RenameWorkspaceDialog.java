package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.dialogs.Messages;
import com.lanronia.ui.infrastructure.dialogs.WorkspaceDialog;
import com.lanronia.ui.infrastructure.resources.FileResourceValidator;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * This is the dialog that appears when the user selects Rename Workspace within
 * a workspace.
 */
public class RenameWorkspaceDialog extends WorkspaceDialog
{
	/**
	 * The workspace being renamed; its name and base directory are captured once in the
	 * constructor and are never re-read.
	 */
	private final Workspace workspace;
	private final String originalWorkspaceName;
	private final String originalWorkspaceDirectory;
	private String newWorkspaceName;
	private String baseWorkspaceDirectory;
	private Text workspaceNameTextArea;

	/**
	 * Constructs a new dialog that lets the user rename a workspace.
	 * 
	 * @param currentWorkspace
	 *            The current Workspace object. It cannot be <code>null</code>
	 *            and it cannot be disposed.
	 */
	public RenameWorkspaceDialog(Workspace currentWorkspace)
	{
		this(null, currentWorkspace);
	}

	/**
	 * Constructs a new dialog that lets the user rename a workspace.
	 * 
	 * @param parentShell
	 *            The SWT Shell that will be parent to the dialog. Can be
	 *            <code>null</code>
	 * @param currentWorkspace
	 *            The current Workspace object. It cannot be <code>null</code>
	 *            and it cannot be disposed.
	 */
	public RenameWorkspaceDialog(Shell parentShell,
			Workspace currentWorkspace)
	{
		super(parentShell);
		
		// force to resizable.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		
		this.workspace = currentWorkspace;
		this.originalWorkspaceName = currentWorkspace.getName();
		this.originalWorkspaceDirectory = currentWorkspace.getBaseDirectory();
    this.newWorkspaceName = this.originalWorkspaceName;
    // Parent of the current workspace directory. This is what getWorkspaceDirectory returns, not
    // the workspace's own folder. File.getParent gives null when the path has no parent component.
    this.baseWorkspaceDirectory = new File(this.originalWorkspaceDirectory).getParent();		
	}
	
	/**
	 * Validation runs here, after super.createContents has built the button bar, because
	 * updateMessage calls getButton(OK_ID) and uses the result directly.
	 */
	protected Control createContents(Composite parent)
	{
		Control control = super.createContents(parent);

		String title = "Rename Workspace";
		getShell().setText(title);
		setTitle(title);
		updateMessage();
		return control;
	}

	/**
	 * Creates this dialog's special content area. Internally, we add other
	 * controls such as text area to grab user input.
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.verticalIndent = 20;
		container.setLayoutData(data);
		container.setLayout(new GridLayout(2, false));

		// Create the text area for new name
		Label label = new Label(container, SWT.NONE);
		label.setText("New &name:");
		workspaceNameTextArea = new Text(container, SWT.BORDER);
		// The listener is attached only after this setText, so filling in the original name does
		// not trigger validation before the OK button exists.
		workspaceNameTextArea.setText(originalWorkspaceName);
		workspaceNameTextArea.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		workspaceNameTextArea.selectAll();

		// Add validation as user types
		workspaceNameTextArea.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				updateMessage();
			}
		});
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_RENAME_WORKSPACE"); //$NON-NLS-1$
		return container;
	}

	/**
	 * Validates what the user wrote in the dialog field.
	 * <p>
	 * It checks if the name changed, and if it did, validates the name and
	 * the resulting workspace location.
	 * </p>
	 * 
	 */
	protected void updateMessage()
	{
		// The text is trimmed before comparing and storing. For example, " Sales " typed over an
		// original "Sales" counts as unchanged and enables OK without validation.
		newWorkspaceName = this.workspaceNameTextArea.getText().trim();

		// first check for new name
		if (!(originalWorkspaceName.equals(newWorkspaceName)))
		{
			String message = validateName(newWorkspaceName);
			if (null != message)
			{
				indicateError(message);
				return;
			}

			message = validateWorkspaceLocation();
			if (null != message)
			{
				indicateError(message);
				return;
			}
		}

		setMessage(Messages.getString("RenameWorkspaceDialog.RenameInstructions")); //$NON-NLS-1$
		getButton(IDialogConstants.OK_ID).setEnabled(true);
	}

	/**
	 * Checks that the name is not empty and not too long, then defers to the
	 * parent's validation.
	 * 
	 * @see com.lanronia.ui.infrastructure.dialogs.WorkspaceDialog#validateName(java.lang.String)
	 */
	protected String validateName(String workspaceName)
	{
		// The checks run in order: empty, then length against the workspace, then the parent's
		// rules. The first failure is the one message shown.
		if (StringUtilities.isNullOrEmpty(workspaceName))
		{
			return Messages.getString("RenameWorkspaceDialog.TypeANewName"); //$NON-NLS-1$
		}

		if (!FileResourceValidator.isValidFilenameLength(workspace, workspaceName, true))
		{
			return Messages.getString("WorkspaceDialog.FileNameExceedsMaxLength"); //$NON-NLS-1$
		}

		// Call parent's super() too
		return super.validateName(workspaceName);
	}

	/**
	 * Validate workspace destination to cover the base directory location, the
	 * new derived directory name, and the actual workspace name.
	 * 
	 * @see com.lanronia.ui.infrastructure.dialogs.WorkspaceDialog#validateWorkspaceLocation()
	 */
	protected String validateWorkspaceLocation()
	{	  	  
  	// first validate the base workspace directory: if it is readonly, warn the user
		File directory = new File(originalWorkspaceDirectory);
		if (isReadOnlyDirectory(directory))
		{
			return Messages.getString("RenameWorkspaceDialog.ReadOnlyDirectory"); //$NON-NLS-1$
		}

		// now validate the new workspace name and directory
		String proposedPathName = getProposedWorkspaceDirectoryName();
		directory = new File(proposedPathName);

		// if the directory exists, warn
		if (directory.exists())
		{
			return Messages.getString("RenameWorkspaceDialog.FolderExists"); //$NON-NLS-1$
		}

		// otherwise defer to the parent's validation
		return super.validateWorkspaceLocation();
	}

	/**
	 * This returns the name that the user typed.
	 * 
	 * @see com.lanronia.ui.infrastructure.dialogs.WorkspaceDialog#getWorkspaceName()
	 */
	public String getWorkspaceName()
	{
		return newWorkspaceName.trim();
	}

	/**
	 * Returns the directory where the user wants the workspace to go.
	 * 
	 * @see com.lanronia.ui.infrastructure.dialogs.WorkspaceDialog#getWorkspaceDirectory()
	 */
	public String getWorkspaceDirectory()
	{
		return getBaseWorkspaceDirectory();
	}
	
	public String getBaseWorkspaceDirectory()
	{
		return this.baseWorkspaceDirectory;  
  }

	/*
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	protected Point getInitialSize()
	{
		// Starting size in pixels, 450 wide by 200 high. The shell is resizable, so this is only
		// the initial size.
		return new Point(450, 200);
	}

	/**
	 * Our own centralized method for getting the proposed directory name for the
	 * workspace. So the whole saga is easier to work with in all parts of the
	 * class.
	 * 
	 * @return The string to the directory.
	 */
	private String getProposedWorkspaceDirectoryName()
	{
		return getWorkspaceLocationAndFile();
	}
	
	/**
	 * Warns user of invalid name
	 * 
	 * @param message The error warning
	 */
	private void indicateError(String message)
	{
		setMessage(message, IMessageProvider.ERROR);
		// Only a later successful pass through updateMessage enables OK again.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

}
