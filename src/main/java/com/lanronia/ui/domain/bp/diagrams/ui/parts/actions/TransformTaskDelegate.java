/*
 * Turns the BP task behind a selected task edit part into a sub-process, or into another task
 * category, from an object context-menu action. selectionChanged stores the selected BPTask and
 * parses the action id, which sets the transformation fields and whether the action is enabled.
 * run reads the stored task and those fields, so it depends on selectionChanged having run first.
 * run looks for the task in the project's open diagrams that the product diagram manager reports.
 * It then executes the resulting command through ETCommandManager under a wait cursor.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.ui.domain.bp.diagrams.commands.TransformTaskCategoryCommand;
import com.lanronia.ui.domain.bp.diagrams.commands.TransformTaskCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPTaskPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPTaskGM;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class TransformTaskDelegate implements IObjectActionDelegate
{
	private enum TransformSubType
	{	Embedded, Reusable}
	

	private BPTask task;
	private TransformSubType transformSubType;
	private BPTask.TaskCategory transformTaskCategory;
	/**
	 * Starts as Local and is changed only by a four-token action id; run passes it to every
	 * TransformTaskCommand.
	 */
	private BPSubProcess.SubProcessCategory trasformSubProcessCategory = BPSubProcess.SubProcessCategory.Local;

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

	public void run(IAction action)
	{
		SmartWaitCursor cursor = new SmartWaitCursor();
		try
		{
			CompoundCommand transform = new CompoundCommand();

			IProject project = task.getProject();
			IProductDiagramManager productDiagramManager = ProductHelper.getProductDiagramManager();
			List<IDiagram> openDiagrams = productDiagramManager.getAllDescendantOpenDiagrams(project, false);

			// A non-null transformSubType selects the sub-process path; otherwise the
			// task-category path below runs.
			if (transformSubType != null)
			{
				// Maps the local enum to BPSubProcessType by constant name, so Embedded and
				// Reusable must exist there or valueOf throws IllegalArgumentException.
				BPSubProcessType type = BPSubProcessType.valueOf(transformSubType.toString());
				BPTaskGM taskGM;
				for (IDiagram diagram : openDiagrams)
				{
					// Each open diagram is cast to DiagramEditor, so any other diagram type would
					// throw ClassCastException here.
					DiagramEditor diagramEditor = (DiagramEditor)diagram;
					IPresentationElements taskPE = diagramEditor.getAllItems(task);
					// Only the first presentation element of the task is tested, and diagrams that
					// do not show the task are skipped.
					if (taskPE.size() > 0 && taskPE.get(0) instanceof BPTaskGM)
					{
						taskGM = (BPTaskGM)taskPE.get(0);	
						// One TransformTaskCommand per diagram is collected in the compound, so
						// the whole change executes as one command.
						transform.add(new TransformTaskCommand(diagramEditor, taskGM, type, trasformSubProcessCategory));
					}
				}
				ETCommandManager.getInstance().execute(transform);				
				return;
			}

			TransformTaskCategoryCommand command = null;
			for (IDiagram diagram : openDiagrams)
			{
				DiagramEditor diagramEditor = (DiagramEditor)diagram;
				IPresentationElements taskPE = diagramEditor.getAllItems(task);
				if (taskPE.size() > 0 && taskPE.get(0) instanceof BPTaskGM)
				{
					// The variable is overwritten on each match, so only the last matching
					// diagram's command is executed; with no match, null is passed to execute.
					command = new TransformTaskCategoryCommand(diagramEditor, task, transformTaskCategory);
				}
			}
			ETCommandManager.getInstance().execute(command);			
		}
		finally
		{
			// The cursor is stopped in finally, so it also stops after the early return above or
			// when an exception is thrown.
			cursor.stop();
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		if (selection instanceof IStructuredSelection)
		{
			Object obj = ((IStructuredSelection)selection).getFirstElement();
			if (obj instanceof BPTaskPart)
			{
				// The task is fetched through the edit part's adapter rather than from the part
				// itself.
				task = (BPTask)((BPTaskPart)obj).getAdapter(BPTask.class);	
				this.setValuesFromActionID(action);
			}
		}
		// The read-only check runs after the id parsing, so it disables the action even when the
		// parsing enabled it.
		if( ProductHelper.isWorkspaceReadOnly( this ) )
			action.setEnabled( false );

	}

	/**
	 * Splits the action id on "_" and picks a case by token count: "a_b_Embedded" sets the
	 * sub-process type, and "a_b_Reusable_Local" also sets the sub-process category. With two
	 * tokens, the second must name a TaskCategory constant. Any other count leaves the fields and
	 * the enabled state unchanged.
	 */
	private void setValuesFromActionID(IAction action)
	{
		String id = action.getId();
		List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");
		if (tokens.size() == 3)
		{
			transformSubType = TransformSubType.valueOf(tokens.get(2));
			action.setEnabled(true);
		}
		if (tokens.size() == 4)
		{
			transformSubType = TransformSubType.valueOf(tokens.get(2));
			trasformSubProcessCategory = BPSubProcess.SubProcessCategory.valueOf(tokens.get(3));
			action.setEnabled(true);
		}
		if (tokens.size() == 2)
		{
			BPTask.TaskCategory taskCategory = task.taskCategory;
			transformTaskCategory = BPTask.TaskCategory.valueOf(tokens.get(1));

			// Disables the action when the task already has the target category, by comparing the
			// category's string form with the token.
			if (task.getTaskCategory().toString().equals(tokens.get(1)))
			{
				action.setEnabled(false);
			}
			else
			{
				action.setEnabled(true);
			}	
		}
	}
}
