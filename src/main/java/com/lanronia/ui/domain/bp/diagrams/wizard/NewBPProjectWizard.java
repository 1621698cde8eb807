/*
 * Creates a BP project from a single name page. performFinish first checks the name and asks for
 * confirmation when NoValidation is chosen. If validPages also holds, it executes a
 * CreateProjectCommand with Nature.BP and the chosen validation through ETCommandManager. It
 * returns true only when that command was executed, so any other outcome keeps the wizard open.
 */
package com.lanronia.ui.domain.bp.diagrams.wizard;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateProjectCommand;
import com.lanronia.ui.infrastructure.resources.FileResourceValidator;
import com.lanronia.ui.infrastructure.wizard.NewProjectWizard;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class NewBPProjectWizard extends NewProjectWizard
{
	NewBPProjectNamePage namePage = null;

	public void addPages()
	{
		namePage = new NewBPProjectNamePage("Name");
		addPage(namePage);

	}
	
	public boolean performFinish()
	{
		boolean bContinue = false;

		// An invalid name shows an error and returns false before any confirmation is asked.
		if ( !isValidProjectName() )
			return false;
				
		boolean answer = true;
		// Answering no to this question leaves bContinue false, so nothing is created.
		if (namePage.getValidate() == ProjectValidation.NoValidation)
		{
			String message = com.lanronia.ui.infrastructure.properties.pages.Messages.getString("ProjectPropertiesPage.2");
			answer = MessageDialog.openQuestion(getShell(), com.lanronia.ui.infrastructure.properties.pages.Messages.getString("ProjectPropertiesPage.3"), message);
		}

		if ( answer )
		{
			if ( validPages() )
			{
				CreateProjectCommand command = new CreateProjectCommand(ProductHelper.getWorkspace(), namePage.getName(), ProjectType.Project, Nature.BP, namePage.getValidate());
	
				ETCommandManager.getInstance().execute(command);
				
				bContinue = true;
			}
		}
				
		return bContinue;
	}

	private boolean isValidProjectName()
	{
		if ( !FileResourceValidator.isValidName( namePage.getName() ) )
		{
			// syncExec opens the error on the UI thread and waits for it before returning false.
			Display.getDefault().syncExec(new Runnable()
			{

				public void run()
				{
					MessageDialog.openError(getShell(), "New Project", "Project name contains invalid characters: " + namePage.getName() );
				}
			});
			
			return false;
		}

		return true;
	}
}
