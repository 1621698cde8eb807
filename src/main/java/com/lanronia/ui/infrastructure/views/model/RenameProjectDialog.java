package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.dialogs.Messages;
import com.lanronia.ui.infrastructure.resources.FileResourceValidator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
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
 * Simple dialog implementation for renaming the currently selected project.
 */
public class RenameProjectDialog extends TitleAreaDialog
{
	private final String originalName;
	private final String projectTypeName;
	/**
	 * Holds the project's owner, so the uniqueness, location and file-length checks look at the
	 * renamed project's siblings.
	 */
	private final ProjectRules ownerProjectRules = new ProjectRules();
	private Text nameText;
	private String newName;

	
	/**
	 * Constructor.
	 */
	public RenameProjectDialog(Shell parentShell, IProject project)
	{
		super(parentShell);
		super.setHelpAvailable(true);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		originalName = newName = project.getName();
		ownerProjectRules.setProject((Object)project.getOwner());
		ProjectRules tempRules = new ProjectRules(project);
		// Type name such as "Project", used in the title, the messages and the help context.
		projectTypeName = tempRules.calculateProjectTypeName();
	}


	@Override
	protected Control createContents(Composite parent)
	{
		Control control = super.createContents(parent);
		String title = new StringBuilder("Rename ").append(projectTypeName).toString();
		getShell().setText(title);
		setTitle(title);
		updateMessage();
		
		return control;
	}


	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.verticalIndent = 20;
		container.setLayoutData(gd);
		container.setLayout(new GridLayout(2, false));

		Label label = new Label(container, SWT.NONE);
		label.setText("New &name:"); //$NON-NLS-1$

		nameText = new Text(container, SWT.BORDER);
		nameText.setText(originalName);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		nameText.selectAll();
		nameText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				updateMessage();
			}
		});
		// Only the type name "Project", in any case, gets the project help topic. Every other type
		// uses the model topic.
		if (projectTypeName.equalsIgnoreCase("Project")) //$NON-NLS-1$
		{
			PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_RENAME_PROJECT"); //$NON-NLS-1$
		}
		else
		{
			PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_RENAME_MODEL"); //$NON-NLS-1$
		}

		return container;
	}
	
	
	protected void updateMessage()
	{
		String projType = projectTypeName.toLowerCase();
		newName = nameText.getText().trim();
		// Checks run in order and stop at the first failure. An unchanged name skips them all and
		// leaves OK enabled.
		if (!originalName.equals(newName))
		{

			// Check for a blank name.  This test must be done first, so the getValidFileName() won't be applied to a blank string.
			if (StringUtilities.isNullOrEmpty(newName))
			{
				indicateError(new StringBuilder("Please type a name for the ").append(projType).append(".").toString());
				return;
			}
			
			// Prevent saving the project without a valid file name.  Only prohibits characters that the file system would not be able to handle.
			String fileName = StringUtilities.getValidFileName(newName);
			// Only characters the file system can't handle are rejected. The name must come back
			// from getValidFileName unchanged.
			if (!fileName.equals(newName))
			{
				// Capitalizes the type name, so "project" gives "Project name contains invalid
				// characters." An empty type name would make substring(0,1) throw.
				indicateError(new StringBuilder(String.valueOf(projType.substring(0,1).toUpperCase())).append(projType.substring(1, projType.length())).append(" name contains invalid characters.").toString());
				return;
			}
			
			// Prevent saving the project with a reserved file name.
			if (FileSysManip.isReservedFileName(newName))
			{
				indicateError(Messages.getString("FileNameReserved.Error")); //$NON-NLS-1$
				return;
			}

			// Check for a unique name among the owner's projects and models.
			if (!originalName.equals(newName) && !ownerProjectRules.isUniqueName(newName))
			{
				String errorTxt = new StringBuilder("A project or model with this name already exits under the ").append(projType).append("'s owner.").toString(); //$NON-NLS-1$ //$NON-NLS-2$
				// Community edition adds a hint, because models not shown in the Model View can
				// still collide.
				if (UIProductLevelValidator.isCommunity())
				{
					errorTxt = new StringBuilder(errorTxt).append(" If you are running EA/Studio Community Edition, this may be a model that is not being displayed in the Model View.").toString(); //$NON-NLS-1$
				}
				indicateError(errorTxt);
				return;
			}
			
			// Check for a valid location (there is no sibling folder with the same name) 
			if (!ownerProjectRules.isValidLocation(newName))
			{
				indicateError(new StringBuilder("A folder with this name already exits under the ").append(projType).append("'s owner.").toString());
				return;
			}
			
			// Prevent saving a project when the resulting long file name length will exceed the maximum permitted by the OS.
			if (!FileResourceValidator.isValidFilenameLength((FileResource)ownerProjectRules.getProject(), newName, true))
			{
				// The owner must be a FileResource, or the cast in the length check throws
				// ClassCastException.
				indicateError(Messages.getString("NewModelDialog.Error.LongFileName"));		 //$NON-NLS-1$
				return;
			}
		}

		// Reset previous error message and enable Ok button.		
		setMessage(new StringBuilder("Type a new name for the ").append(projType).append(". The ").append(projType).append("\'s folder on the filesystem will be renamed").append(" and any open diagrams will be saved and then closed.").toString()); //$NON-NLS-1$ //$NON-NLS-2$

		// Reached for an unchanged name or for one that passed every check.
		getButton(IDialogConstants.OK_ID).setEnabled(true);
	}
	
	
	private void indicateError(String message)
	{
		// Display the error message and disable the Ok button.
		setMessage(message, IMessageProvider.ERROR);
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}
	

	/**
	 * @return The new name (selection of the user).
	 */
	public String getNewName()
	{
		return newName.trim();
	}


	/**
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	@Override
	protected Point getInitialSize()
	{
		// Community edition starts 75 pixels wider than the 525-pixel default.
		if (UIProductLevelValidator.isCommunity())
		{
			return new Point(600, 200);
		}
		else
		{
			return new Point(525, 200);
		}
	}
}
