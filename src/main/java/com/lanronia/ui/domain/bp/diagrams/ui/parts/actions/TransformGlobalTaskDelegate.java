/*
 * Implements a context-menu action that turns a selected global task into a sub-process of the
 * kind named by the last part of the action id. selectionChanged stores the first selected task
 * and parses the id; run then builds one transform command for each open diagram of the task's
 * project that shows it and executes them together as one compound command under a wait cursor.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPGlobalTask;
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
 * Transform Global Task Object Delegate.
 */
public class TransformGlobalTaskDelegate implements IObjectActionDelegate {
	/**
	 * Set from the first selected task edit part adapted to BPGlobalTask; run needs both it and
	 * transformSubType to be set.
	 */
	private BPGlobalTask task;
	private TransformSubType transformSubType;

	private enum TransformSubType { Embedded, Reusable }

	/**
	 * Never reassigned here, so every transform passes the Local category.
	 */
	private BPSubProcess.SubProcessCategory subProcessCategory = BPSubProcess.SubProcessCategory.Local;



	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {

		SmartWaitCursor cursor = new SmartWaitCursor();

		try {
			CompoundCommand transform = new CompoundCommand();

			// Get the global task transform sub type
			BPSubProcessType type = BPSubProcessType.valueOf(transformSubType.toString());
			
			IProject project = task.getProject();
			IProductDiagramManager productDiagramManager = ProductHelper.getProductDiagramManager();
			List<IDiagram> openDiagrams = productDiagramManager.getAllDescendantOpenDiagrams(project, false);

			// The entire operation is a composite command
			TransformTaskCommand command;
			// Each open diagram is cast to DiagramEditor and only its first presentation element
			// is transformed; diagrams that don't show the task add nothing.
			for (IDiagram diagram : openDiagrams) {
				DiagramEditor diagramEditor = (DiagramEditor) diagram;

				IPresentationElements taskPE = diagramEditor.getAllItems(task);

				if (taskPE.size() > 0 && taskPE.get(0) instanceof BPTaskGM) {

					// Get the presentation element
					BPTaskGM taskGM = (BPTaskGM) taskPE.get(0);

					// Add the command to perform
					command = new TransformTaskCommand(diagramEditor, taskGM, type, subProcessCategory);
					transform.add(command);
				}
			}

			// Executed even when no diagram matched, in which case the compound command holds no
			// commands.
			ETCommandManager.getInstance().execute(transform);
		} finally {
			cursor.stop(); // Always stop the wait cursor
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj instanceof BPTaskPart) {
				task = (BPGlobalTask) ((BPTaskPart) obj).getAdapter(BPGlobalTask.class);
				setValuesFromActionID(action);
			}
		}
		// Enablement depends only on whether the workspace is writable, not on the selection or
		// the id.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			action.setEnabled(false);
		}else{
			action.setEnabled(true);
		}
	}

	private void setValuesFromActionID(IAction action) {
		String id = action.getId();

		// Parse the values out of the id.
		List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");
		// Only ids of three parts are used, and only the third part is read, naming Embedded or
		// Reusable; the middle part is ignored.
		if (tokens.size() == 3) {
			transformSubType = TransformSubType.valueOf(tokens.get(2));
		}
	}

}
