/*
 * Prompts for a new workspace name, checks it on every edit and enables OK only while it passes.
 * The constructor records the current name and directory and derives the parent directory, which
 * getWorkspaceDirectory returns unchanged, so only the name is edited. createContents must call
 * super first so that the text field and OK button exist before updateMessage reads and toggles
 * them. Each later edit of the field calls updateMessage again, which stores the trimmed text that
 * getWorkspaceName returns.
 */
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
 * A modal Dialog that prompts the user for a new name for the current workspace.
 */
public class RenameWorkspaceDialog extends WorkspaceDialog
{
	/**
	 * Passed to the file-name length check in validateName.
	 */
	private final Workspace workspace;
	/**
	 * The original values never change, so each validation compares against the starting name and
	 * checks the directory the workspace occupies now.
	 */
	private final String originalWorkspaceName;
	private final String originalWorkspaceDirectory;

	private String newWorkspaceName;
	private String baseWorkspaceDirectory;

	private Text workspaceNameTextArea;

	/**
	 * Creates a new instance.
	 */
	public RenameWorkspaceDialog(Workspace workspace)
	{
		this(null, workspace);
	}

	public RenameWorkspaceDialog(Shell parentShell, Workspace currentWorkspace)
	{
		super(parentShell);

		setShellStyle(getShellStyle() | SWT.RESIZE);

		workspace = currentWorkspace;

		originalWorkspaceName = currentWorkspace.getName();
		originalWorkspaceDirectory = currentWorkspace.getBaseDirectory();

		newWorkspaceName = originalWorkspaceName;
		// The parent of the current workspace folder, so /data/ws/Alpha gives /data/ws;
		// File.getParent yields null when the path has no parent part.
		baseWorkspaceDirectory = new File(originalWorkspaceDirectory).getParent();
	}

	/*
	 * @see Dialog#createContents(Composite)
	 */
	@Override
	protected Control createContents(Composite parent)
	{
		Control control = super.createContents(parent);

		String title = "Rename Workspace";

		getShell().setText(title);
		setTitle(title);

		// Runs after the inherited createContents has built the field and buttons; with the name
		// unchanged it shows the instructions and enables OK.
		updateMessage();

		return control;
	}

	/*
	 * @see Dialog#createDialogArea(Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);

		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.verticalIndent = 20;
		container.setLayoutData(data);
		container.setLayout(new GridLayout(2, false));

		Label label = new Label(container, SWT.NONE);
		label.setText("New &name:");

		workspaceNameTextArea = new Text(container, SWT.BORDER);
		workspaceNameTextArea.setText(originalWorkspaceName);
		workspaceNameTextArea.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		workspaceNameTextArea.selectAll();

		// The listener is attached after setText, so filling in the initial text does not call
		// updateMessage before the OK button has been created.
		workspaceNameTextArea.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				updateMessage();
			}
		});

		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_RENAME_WORKSPACE");

		return container;
	}

	protected void updateMessage()
	{
		newWorkspaceName = workspaceNameTextArea.getText().trim();

		// An unchanged name, compared after trimming, skips both validations, so accepting the
		// same name is allowed.
		if (!originalWorkspaceName.equals(newWorkspaceName))
		{
			String validName = validateName(newWorkspaceName);

			// Each validator returns null for a good value and a message otherwise; the first
			// message found disables OK and ends the update.
			if (validName != null)
			{
				indicateError(validName);
				return;
			}

			String validLocation = validateWorkspaceLocation();

			if (validLocation != null)
			{
				indicateError(validLocation);
				return;
			}
		}

		setMessage(Messages.getString("RenameWorkspaceDialog.RenameInstructions"));

		getButton(IDialogConstants.OK_ID).setEnabled(true);
	}

	@Override
	protected String validateName(String name)
	{
		// Checks run in order: empty text, then file-name length for this workspace, then the
		// inherited rules.
		if (StringUtilities.isNullOrEmpty(name))
		{
			return Messages.getString("RenameWorkspaceDialog.TypeANewName");
		}

		if (!FileResourceValidator.isValidFilenameLength(workspace, name, true))
		{
			return Messages.getString("WorkspaceDialog.FileNameExceedsMaxLength");
		}

		return super.validateName(name);
	}

	@Override
	protected String validateWorkspaceLocation()
	{
		File directory = new File(originalWorkspaceDirectory);

		// A read-only current folder blocks the rename before the proposed target is examined.
		if (isReadOnlyDirectory(directory))
		{
			return Messages.getString("RenameWorkspaceDialog.ReadOnlyDirectory");
		}

		String proposedPathName = getProposedWorkspaceDirectoryName();
		directory = new File(proposedPathName);

		// An existing file or folder at the proposed path blocks the rename.
		if (directory.exists())
		{
			return Messages.getString("RenameWorkspaceDialog.FolderExists");
		}

		return super.validateWorkspaceLocation();
	}

	@Override
	public String getWorkspaceName()
	{
		return newWorkspaceName.trim();
	}

	@Override
	public String getWorkspaceDirectory()
	{
		return getBaseWorkspaceDirectory();
	}

	public String getBaseWorkspaceDirectory()
	{
		return baseWorkspaceDirectory;
	}

	@Override
	protected Point getInitialSize()
	{
		return new Point(450, 200);
	}

	private String getProposedWorkspaceDirectoryName()
	{
		return getWorkspaceLocationAndFile();
	}

	/** Method to indicate error */
	private void indicateError(String message)
	{
		setMessage(message, IMessageProvider.ERROR);
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}
}
