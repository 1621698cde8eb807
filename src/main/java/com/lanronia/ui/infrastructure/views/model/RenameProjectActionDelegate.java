package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseProjectCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Workbench action delegate that implements the dialog and sets up 
 * the rename project command.
 */
public class RenameProjectActionDelegate implements IObjectActionDelegate
{
	/**
	 * Set by the constructor or by selectionChanged. run dereferences it, so it must be non-null
	 * by then.
	 */
	private ProjectProxyTreeElement projectTreeElement;
	/**
	 * Reused across selections, so it keeps the previous project when the new selection holds
	 * none.
	 */
	private final ProjectRules projectRules = new ProjectRules();


	/**
	 * Default constructor.
	 */
	public RenameProjectActionDelegate()
	{
		super();
	}


	public RenameProjectActionDelegate(ProjectProxyTreeElement element)
	{
		super();
		this.projectTreeElement = element;
	}


	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}


	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action)
	{
		IProject project = projectTreeElement.getProject();

		// Handle dirty project.
		if (project.isDirty())
		{
			// Declining the question cancels before the rename dialog opens.
			ProjectRules tempRules = new ProjectRules(project);
			String typeName = tempRules.calculateProjectTypeName();
			String lcTypeName = typeName.toLowerCase();
			StringBuilder builder = new StringBuilder("The selected ");
			builder.append(lcTypeName);
			builder.append(" must be saved before it can be renamed. Do you want to continue?");	
			boolean isSave = MessageDialog.openQuestion(null, "Save "+typeName, builder.toString()); //$NON-NLS-1$
			if (!isSave)
			{
				return;
			}
			
		}
		
		// null parent shell is okay, JFace will use the active window.
		RenameProjectDialog dialog = new RenameProjectDialog(null, project);
		if (dialog.open() == Window.OK)
		{
			renameProject(project, dialog.getNewName());
		}
	}


	/**
	 * Close and rename the project.
	 */
	public static void renameProject(IProject project, String newName)
	{
		// Close the project.
		CloseProjectCommand closeCommand = new CloseProjectCommand(ProductHelper.getWorkspace(), project, true);
		// Order matters: the close runs and queued GUI events are flushed before the rename
		// command, so the rename follows the close and any view work it triggered.
		ETCommandManager.getInstance().execute(closeCommand);

		/*
		 * Do any events that may be dependent upon views being reset.  This 
		 * may include diagram and element copying, opening diagrams and 
		 * closing diagrams.
		 */
		GuiThreadRunner.flushEventQueue();

		// Rename the project.
		ETCommand renameCommand = new RenameProjectCommand(project, newName);
		ETCommandManager.getInstance().execute(renameCommand);
	}


	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		// Cleared first so a selection without a project tree element leaves the action disabled.
		projectTreeElement = null;

		if (selection instanceof IStructuredSelection)
		{
			IStructuredSelection projSel = (IStructuredSelection)selection;
			Object firstObject = projSel.getFirstElement();
			if (firstObject instanceof ProjectProxyTreeElement)
			{
				projectTreeElement = (ProjectProxyTreeElement)firstObject;
			}		
		}
		
		if (projectTreeElement != null)
		{
			projectRules.setProject(projectTreeElement.getProject());
		}

		// Builds a label such as "Rena&me Project...", where & marks the mnemonic letter. With
		// nothing selected, the type name comes from the last project set.
		StringBuilder builder = new StringBuilder("Rena&me ");
		builder.append(projectRules.calculateProjectTypeName());
		builder.append("...");
		action.setText(builder.toString());
		
		action.setEnabled(projectTreeElement != null);
	}

}
