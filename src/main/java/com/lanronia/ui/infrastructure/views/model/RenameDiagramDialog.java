/*
 * Lets the user rename a diagram, checking the name on every keystroke and enabling OK only when
 * it passes. The superclass's createContents builds the text field and buttons, and then
 * updateMessage sets the first message and button state. Each edit re-runs updateMessage, which
 * stores the trimmed text in newName and either calls indicateError or shows the normal prompt and
 * enables OK. Activity diagrams are also checked against existing pool names. The caller reads
 * getNewName after the dialog closes.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.dialogs.Messages;

import java.util.Iterator;
import java.util.List;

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

public class RenameDiagramDialog extends TitleAreaDialog
{
	private String originalName;
	private String newName;
	private Text nameText;
	private IProxyDiagram proxyDiagram;
	
	public RenameDiagramDialog(Shell shell, INamed proxy)
	{
		super(shell);
		super.setHelpAvailable(true);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		// Both fields start as the current name, so the name counts as unchanged until the user
		// edits it.
		originalName = newName = proxy.getName();
		// Callers must pass an IProxyDiagram; any other INamed fails with a ClassCastException
		// here.
		proxyDiagram = (IProxyDiagram)proxy;
	}
	
	@Override
	protected Point getInitialSize()
	{
		return new Point(475, 200);
	}
	
	@Override
	protected Control createContents(Composite parent)
	{
		// The superclass creates the dialog area and the OK button first, so nameText and the
		// button exist before updateMessage uses them.
		Control control = super.createContents(parent);
		
		String title = "Rename Diagram";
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
		// Selecting the old name lets the first keystroke replace it.
		nameText.selectAll();
		nameText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				updateMessage();
			}
		});
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_RENAME_DIAGRAM"); //$NON-NLS-1$
			
		return container;
	}

	
	/**
	 * The checks run in order and stop at the first failure. An unchanged name also disables OK,
	 * so the dialog opens with OK disabled. For example, with original "Flow", typing " Flow "
	 * trims to "Flow" and counts as unchanged.
	 */
	protected void updateMessage()
	{
		newName = nameText.getText().trim();
		if (!originalName.equals(newName))
		{
			// Check for a blank name.  This test must be done first, so the getValidFileName() won't be applied to a blank string.
			if (StringUtilities.isNullOrEmpty(newName))
			{
				indicateError("Please type a name for the diagram.");
				return;
			}

			// Prevent saving the diagram with an invalid file name.
			String fileName = StringUtilities.getValidFileName2(newName);
			// If the file-name form differs from the typed name, the name contains characters a
			// file name cannot hold.
			if (!fileName.equals(newName))
			{
				indicateError(Messages.getString("NewDiagramDialog.Error.1")); //$NON-NLS-1$
				return;
			}
			if (fileName.length() < 1)
			{
				indicateError("The file name generated from the diagram name would be blank.");
				return;
			}
			if (FileSysManip.isReservedFileName(newName))
			{
				indicateError(Messages.getString("FileNameReserved.Error")); //$NON-NLS-1$
				return;
			}
			
			// Finally, check for an activity diagram that has the same name as an existing pool.
			if (!checkDiagramNameForPoolUniqueness())
			{
				indicateError("The name entered conflicts with an existing pool.  Please enter a unique name.");
				return;
			}
		}
		else
		{
			indicateError("Type a new name for the diagram.");
			return;
		}
		
		// Reset previous error message and enable Ok button.		
		setMessage("Type a new name for the diagram.");
		getButton(IDialogConstants.OK_ID).setEnabled(true);
	}
	
	
	private boolean checkDiagramNameForPoolUniqueness()
	{
		// Only activity diagrams are checked against pools; every other kind passes.
		if (proxyDiagram.getKind() == DiagramKind.ACTIVITY_DIAGRAM)
		{
			List<IVersionableElement> list = ProductElementCache.INSTANCE.getElementsByType("BPPool");
			for (Iterator iterator = list.iterator(); iterator.hasNext();)
			{
				IVersionableElement ele = (IVersionableElement)iterator.next();
				String name = ((INamed)ele).getName();
				// The match ignores case, so "Sales" conflicts with a pool named "sales".
				if (name.equalsIgnoreCase(newName)) 
				{
					// A pool with the same name is allowed only when it is this diagram's own
					// child namespace (the same object).
					if (proxyDiagram.getDiagramDetails().getChildPENamespace() != ele) 
					{
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Every failed check goes through here, which keeps OK disabled whenever an error is shown.
	 */
	private void indicateError(String message)
	{
		// Display the error message and disable the Ok button.
		setMessage(message, IMessageProvider.ERROR);
		getButton(IDialogConstants.OK_ID).setEnabled(false);		
	}
	
	
	public String getNewName()
	{
		// newName is already trimmed by updateMessage, so this trim only affects the name set in
		// the constructor.
		return newName.trim();
	}
}
