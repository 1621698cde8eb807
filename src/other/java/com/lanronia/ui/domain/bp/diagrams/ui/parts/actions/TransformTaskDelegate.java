/*
 * Turns the selected task into an embedded or independent sub-process in every open diagram of its
 * project that shows it. selectionChanged records the task from the first selected element and
 * reads the sub-process kind from the action id. run then looks the task up in each open diagram
 * and adds one TransformTaskCommand for each diagram where the task appears as a BPTaskGM. It
 * executes them together through ETCommandManager, so the whole change is one command. run depends
 * on the task and transformSubType left by selectionChanged.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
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

/**
* Transform a target Task to a SubProcess.
* 
* The transform is wrapped in a command so that it
* goes through the command manager.
* 
 */
@SuppressWarnings("nls")
public class TransformTaskDelegate extends Object implements
		IObjectActionDelegate
{

	/**
	 * Constant names must match BPSubProcessType names, because run converts between the two by
	 * name with valueOf.
	 */
	private enum TransformSubType
	{
		Embedded, Independent
	};

	private BPTask task;
	/**
	 * Set only when the action id has exactly three tokens.
	 */
	private TransformSubType transformSubType;

	public TransformTaskDelegate()
	{
		super();
	}

	/**
	 * for the IObjectActionDelegate
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

	/**
	 * Checks all open diagrams of the task's project for the Task and
	 * collects one transform per diagram into a single compound command.
	 * 
	 */
	public void run(IAction action)
	{
		// The cursor is stopped in the finally block, so it ends even when a lookup or a command
		// throws.
		SmartWaitCursor cursor = new SmartWaitCursor();
		try {
			CompoundCommand transform = new CompoundCommand();

			BPSubProcessType type = BPSubProcessType.valueOf(
					transformSubType.toString());

			IProject project = task.getProject();

			IProductDiagramManager productDiagramManager = ProductHelper
					.getProductDiagramManager();
			List<IDiagram> openDiagrams = productDiagramManager
					.getAllDescendantOpenDiagrams(project, false);

			for (IDiagram diagram : openDiagrams)
			{
				// Each open diagram is cast to DiagramEditor to query its presentation elements;
				// any other diagram type would throw ClassCastException here.
				DiagramEditor diagramEditor = (DiagramEditor) diagram;
				IPresentationElements taskPE = diagramEditor
						.getAllItems(task);
				// Only the first presentation element is used, and only if it is a BPTaskGM;
				// diagrams that don't show the task get no command.
				if (taskPE.size() > 0 && taskPE.get(0) instanceof BPTaskGM)
				{
					BPTaskGM taskGM = (BPTaskGM) taskPE
							.get(0);
					transform.add(new TransformTaskCommand(diagramEditor,
							taskGM, type));
				}
			}
			ETCommandManager.getInstance().execute(transform);
		}
		finally {
			cursor.stop();
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		if (selection instanceof IStructuredSelection)
		{
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			// Only the first selected element is considered. If it is not a BPTaskPart, the task
			// and the sub-process kind keep their earlier values.
			Object obj = structuredSelection.getFirstElement();
			if (obj instanceof BPTaskPart)
			{
				task = (BPTask) ((BPTaskPart) obj)
						.getAdapter(BPTask.class);
				setValuesFromActionID(action);
			}
		}
		if (ProductHelper.isWorkspaceReadOnly(this))
			action.setEnabled(false);
		else
			action.setEnabled(true);
	}

	private void setValuesFromActionID(IAction action)
	{
		String id = action.getId();
		List<String> tokens = StringUtilities.splitOnDelimiter(
				id, "_");
		// The third underscore-separated token names the kind: tokens [a, b, Embedded] give
		// TransformSubType.Embedded. An id with any other token count leaves the earlier value.
		if (tokens.size() == 3)
		{
			transformSubType = TransformSubType.valueOf(tokens
					.get(2));
		}
	}
}
